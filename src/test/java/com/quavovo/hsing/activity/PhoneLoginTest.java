/*
 * Covers the phone-and-password login screen. A correct password for the seeded number finishes
 * the screen and opens MainActivity with the native session logged in. A wrong password for
 * another number shows the password error toast, and the screen stays open with the session logged
 * out.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Test
    public void phoneAndPasswordOpenMain() throws Exception {
        Application app = Host.start();
        Activity login = LoginScreens.openPhoneLogin(app);
        LoginScreens.enterPhone(login, "912345678");
        // 0 is View.VISIBLE: entering the number reveals the password field.
        assertEquals(0, Host.find(login, "cl_password").getVisibility());
        ((EditText) Host.find(login, "activity_account_login_password")).setText("123456");
        Host.find(login, "activity_account_login_btn_login").performClick();
        LoginScreens.waitFor(() -> login.isFinishing());
        // Peeking leaves the started intent queued; only the screen started right after login is
        // checked.
        assertEquals(MainActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(ProtoInterface.getInstance().isLogined());
        // 10001 is the uid the seed assigns to this phone number.
        assertEquals(10001, HSingApplication.getInstance().getUid());
        assertEquals("+886-912345678", AccountDao.getInstance(app).getAccount().number);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Application app = Host.start();
        Activity login = LoginScreens.openPhoneLogin(app);
        // The screen may open filled with the last account (a masked password); the user types both fields.
        ((EditText) Host.find(login, "activity_account_login_password")).setText("654321");
        LoginScreens.enterPhone(login, "922333444");
        // If the number step has not already produced the password error, the password is set
        // again and login is tapped, so either flow ends in the same toast.
        if (!LoginScreens.toastText().contains(app.getString(R.string.password_error))) {
            ((EditText) Host.find(login, "activity_account_login_password")).setText("654321");
            Host.find(login, "activity_account_login_btn_login").performClick();
        }
        // The error arrives asynchronously, so the toast text is polled while the looper runs.
        LoginScreens.waitFor(() -> LoginScreens.toastText().contains(app.getString(R.string.password_error)));
        assertTrue(LoginScreens.toastText().contains(app.getString(R.string.password_error)));
        assertFalse(login.isFinishing());
        assertFalse(ProtoInterface.getInstance().isLogined());
    }
}
