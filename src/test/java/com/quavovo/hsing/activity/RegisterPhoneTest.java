/*
 * Exercises phone registration from the login screen. For an unused number, the login screen shows
 * a PhoneRegisterDialog. Its register button leads through SMS verification to RegisterActivity2,
 * where a password completes sign-up, logs in and opens the brief profile screen. A second test
 * opens the password form directly with an expired verification token and checks that a TipDialog
 * asks to verify again while the form stays open.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.views.PhoneRegisterDialog;
import com.quavovo.hsing.views.TipDialog;
import com.valtemex.hsing.R;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneTest {
    @Test
    public void newNumberRegistersBySmsAndLogsIn() throws Exception {
        Application app = Host.start();
        Activity login = LoginScreens.openPhoneLogin(app);
        // "95" plus nanoTime modulo 10,000,000 gives a number unlikely to be registered yet; the
        // remainder is not zero-padded, so 42 would yield "9542".
        String number = "95" + (System.nanoTime() % 10000000);
        LoginScreens.enterPhone(login, number);
        Dialog register = null;
        // Keeps the last PhoneRegisterDialog still showing among all dialogs shown so far; if none
        // is showing, register stays null and the click below throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PhoneRegisterDialog && d.isShowing()) register = d;
        register.findViewById(LoginScreens.id(login, "register")).performClick();
        // LoginScreens.verifySms passes the SMS step for this number; the password form is then
        // the top activity.
        LoginScreens.verifySms(login, number);
        Activity form = Host.top();
        assertTrue(form instanceof RegisterActivity2);
        ((EditText) Host.find(form, "password_edit")).setText("secret7");
        Host.find(form, "register").performClick();
        LoginScreens.waitFor(() -> form.isFinishing());
        assertTrue(ProtoInterface.getInstance().isLogined());
        // The login number is stored with the +886- country prefix in front of the digits entered.
        assertEquals("+886-" + number, HSingApplication.getInstance().loginNumber);
        assertEquals(SetBriefInfoActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The SMS page's token has expired (403): the screen offers to verify the number again. */
    @Test
    public void expiredVerificationAsksToCheckAgain() throws Exception {
        Application app = Host.start();
        // Skips the SMS step by passing the number, token and country code directly as extras.
        Activity form = Host.launch(new Intent(app, RegisterActivity2.class)
                .putExtra("phone_num", "951234567").putExtra("token", "expired").putExtra("code", "886"));
        ((EditText) Host.find(form, "password_edit")).setText("secret7");
        Host.find(form, "register").performClick();
        // The tip dialog appears only after the server replies, so the looper runs until the
        // newest dialog is a TipDialog that is showing.
        LoginScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(LoginScreens.id(form, "rc_dialog_text_textview"));
        assertEquals(app.getString(R.string.recheck_txt), message.getText().toString());
        assertFalse(form.isFinishing());
    }
}
