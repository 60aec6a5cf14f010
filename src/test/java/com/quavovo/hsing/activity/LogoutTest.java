/*
 * Drives the sign-out path end to end under Robolectric. A signed-in user opens the settings
 * screen, taps exit and confirms the dialog. The test then checks which screen starts next, the
 * logout broadcast, the native session state and what stays stored for the account.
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
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.host.Host;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void exitEndsTheSessionAndReturnsToStart() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity settings = Host.launch(new Intent(app, SettingActivity.class));
        Host.find(settings, "activity_setting_exit_tv").performClick();
        // The exit tap only brings up a confirmation dialog; its OK button is found by resource
        // name through LoginScreens.id and pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(LoginScreens.id(settings, "rc_dialog_bottom_ok")).performClick();
        Intent next = null;
        // The start screen is launched asynchronously, so the looper runs until an activity is
        // queued; peeking leaves it queued for the check below.
        LoginScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next = shadowOf(app).peekNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // Reading index 0 expects the logout broadcast to be the first broadcast recorded since
        // Host.start().
        assertEquals("com.quavovo.hsing.android.action.LOGOUT", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(settings.isFinishing());
        assertFalse(ProtoInterface.getInstance().isLogined());
        // The account stays for the login screen to fill in, without its password: the next start doesn't log in.
        assertEquals("+886-912345678", AccountDao.getInstance(app).getAccount().number);
        assertTrue(TextUtils.isEmpty(AccountDao.getInstance(app).getAccount().password));
    }
}
