/*
 * Checks the forgotten-password path. A fresh account is created with one password, and the user
 * enters its number on the login screen and taps forgot password. After SMS verification, a new
 * password is set on FindPasswordActivity, which logs in and opens the brief profile screen.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() throws Exception {
        Application app = Host.start();
        // A "96" prefix with a nanoTime-based suffix gives a number that earlier runs are unlikely
        // to have used, so newUser can create it.
        String number = "96" + (System.nanoTime() % 10000000);
        // The account must exist before login, otherwise entering the number would take the
        // registration path instead of offering a reset.
        LoginScreens.newUser(number, "oldpass1");
        Activity login = LoginScreens.openPhoneLogin(app);
        LoginScreens.enterPhone(login, number);
        Host.find(login, "activity_account_login_forget_password_tv").performClick();
        LoginScreens.verifySms(login, number);
        Activity reset = Host.top();
        assertTrue(reset instanceof FindPasswordActivity);
        ((EditText) Host.find(reset, "password_edit")).setText("newpass2");
        Host.find(reset, "register").performClick();
        LoginScreens.waitFor(() -> reset.isFinishing());
        // The new password logged in (the old one would be refused), then the profile screen opens.
        assertTrue(ProtoInterface.getInstance().isLogined());
        assertEquals("+886-" + number, HSingApplication.getInstance().loginNumber);
        // Peeking leaves the intent queued; only the screen started right after the reset is
        // checked.
        assertEquals(SetBriefInfoActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
    }
}
