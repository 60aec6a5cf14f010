package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Test
    public void savedAccountLogsInAgainAfterADrop() throws Exception {
        Host.start();
        Host.signIn("+886-922333444", "123456");
        String token = HSingApplication.getInstance().getToken();
        assertEquals(HashUtils.hash("123456", "SHA-1"), AccountDao.getInstance(HSingApplication.getInstance()).getAccount().password);
        // The native session reports a dropped link (a reason that may be retried): it logs in again with the saved account.
        ProtoInterface.getInstance().onLoginFailed(408);
        // The first retry waits 2 s (real time, on the relogin timer).
        LoginScreens.waitFor(() -> !HSingApplication.getInstance().getToken().equals(token));
        assertNotEquals(token, HSingApplication.getInstance().getToken());
        assertTrue(ProtoInterface.getInstance().isLogined());
        assertEquals(0, ProtoInterface.getInstance().getRetryCount());
    }

    @Test
    public void anotherDeviceKicksTheSessionOut() throws Exception {
        Application app = Host.start();
        Host.signIn("+60-123456789", "123456");
        // The same account logs in on another device; the native session then reports the refused session.
        Host.launch(new Intent(app, GuideActivity.class)); // the first screen fetches the configuration of the main tabs
        LoginScreens.waitFor(() -> !ReportUtil.getConfig().homeTabs.isEmpty());
        Host.launch(new Intent(app, MainActivity.class));
        shadowOf(app).clearNextStartedActivities();
        post("http://gateway." + AppUrls.realDomain + "/proto/login", "type=1&account=%2B60-123456789&password=" + HashUtils.hash("123456", "SHA-1"));
        // as the native callback hands it on: the session and the main screen both hear the refused login
        ProtoInterface.getInstance().onLoginFailed(401);
        ConnectionManager.getInstance().onLoginResult(0, 401);
        LoginScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Host.idle(2000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity()); // one login screen
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.quavovo.hsing.android.action.KICKED".equals(i.getAction())));
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kicked", false));
        assertFalse(ProtoInterface.getInstance().isLogined());
        assertTrue(AccountDao.getInstance(app).getAccount().password == null || AccountDao.getInstance(app).getAccount().password.isEmpty());
    }

    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }
}
