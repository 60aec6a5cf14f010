/*
 * Exercises AccountBindingActivity in both bind directions and for a refusal. A Facebook-only
 * account, made by SessionUtils.startLogin with a fresh id, binds a phone through the SMS step and
 * the password screen. A phone account binds Facebook by calling the activity's onSuccess
 * directly. A number other tests sign in with is refused with the is_bind tip.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.TipDialog;
import com.valtemex.hsing.R;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    /** A user who signed up with Facebook binds a phone through the SMS page and a password. */
    @Test
    public void facebookUserBindsPhone() throws Exception {
        Application app = signInNewFacebookUser();
        Activity binding = Host.launch(new Intent(app, AccountBindingActivity.class));
        // The 97 prefix keeps these numbers apart from the other tests' 96, 98 and 99; nanoTime
        // modulo 10000000 makes each run's number new.
        String number = "97" + (System.nanoTime() % 10000000);
        Host.find(binding, "activity_account_binding_mobile_btn").performClick();
        LoginScreens.verifySms(binding, number);
        // After the SMS step the topmost activity must be the password screen, BindPhoneActivity2.
        Activity setPassword = Host.top();
        assertTrue(setPassword instanceof BindPhoneActivity2);
        ((EditText) Host.find(setPassword, "password_edit")).setText("bindpw1");
        Host.find(setPassword, "register").performClick();
        // The screen finishing is the sign that the bind went through; the checks below depend on
        // it.
        LoginScreens.waitFor(() -> setPassword.isFinishing());
        // The stored number carries the +886- prefix, while the binding screen, reopened, shows
        // the bare number.
        assertEquals("+886-" + number, UserPrefs.getInstance().getBindMobile());
        Activity again = Host.launch(new Intent(app, AccountBindingActivity.class));
        assertEquals(number, ((TextView) Host.find(again, "activity_account_binding_mobile_tv")).getText().toString());
        assertFalse(Host.find(again, "activity_account_binding_mobile_btn").isEnabled());
    }

    /** A phone user binds Facebook with its answer (Facebook's sign-in screen can't be reached here). */
    @Test
    public void phoneUserBindsFacebook() throws Exception {
        Application app = Host.start();
        String number = "98" + (System.nanoTime() % 10000000);
        LoginScreens.newUser(number, "phonepw1");
        Host.signIn("+886-" + number, "phonepw1");
        AccountBindingActivity binding = (AccountBindingActivity) Host.launch(new Intent(app, AccountBindingActivity.class));
        assertTrue(Host.find(binding, "activity_account_binding_facebook_btn").isEnabled());
        // A nanoTime-based id makes each run bind a Facebook id no account holds yet.
        binding.onSuccess("fb" + System.nanoTime(), "Fiona", "fbtoken");
        LoginScreens.waitFor(() -> !Host.find(binding, "activity_account_binding_facebook_btn").isEnabled());
        assertEquals(app.getString(R.string.already_binding), ((Button) Host.find(binding, "activity_account_binding_facebook_btn")).getText().toString());
        assertEquals("Fiona", UserPrefs.getInstance().getBindFacebookName());
    }

    /** A number that belongs to another account is refused (405): the screen says so. */
    @Test
    public void numberOfAnotherAccountIsRefused() throws Exception {
        Application app = signInNewFacebookUser();
        Activity binding = Host.launch(new Intent(app, AccountBindingActivity.class));
        Host.find(binding, "activity_account_binding_mobile_btn").performClick();
        LoginScreens.verifySms(binding, "912345678");
        Activity setPassword = Host.top();
        ((EditText) Host.find(setPassword, "password_edit")).setText("bindpw1");
        Host.find(setPassword, "register").performClick();
        // Polls until a TipDialog is the latest dialog and showing; an error dialog of another
        // type would not match.
        LoginScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(LoginScreens.id(setPassword, "rc_dialog_text_textview"));
        assertEquals(app.getString(R.string.is_bind), message.getText().toString());
        // On refusal the password screen stays open.
        assertFalse(setPassword.isFinishing());
    }

    private static Application signInNewFacebookUser() throws Exception {
        Application app = Host.start();
        // No phone or password, only a fresh Facebook id and token, so each call signs in a new
        // account.
        SessionUtils.startLogin(null, null, 3, "fb" + System.nanoTime(), "fbtoken");
        LoginScreens.waitFor(() -> ProtoInterface.getInstance().isLogined());
        // The waitFor result isn't checked, so this assert turns a timeout into a failure.
        assertTrue(ProtoInterface.getInstance().isLogined());
        return app;
    }
}
