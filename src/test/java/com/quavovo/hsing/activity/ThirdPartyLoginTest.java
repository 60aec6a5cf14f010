/*
 * Tests the guide screen's two third-party login buttons without reaching the real providers. The
 * Google test builds the account Google sign-in would return and passes it to onActivityResult. It
 * checks a native login that records login type 5 and the open id as login number, and then the
 * main screen. Replaying the same answer must keep the same uid. The LINE test checks that a
 * refusal shows a toast and leaves the guide and the stored login number unchanged.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /** Google's sign-in screen can't be reached here: its answer (an open id and id token) is handed back as it would. */
    @Test
    public void googleAnswerLogsInNatively() throws Exception {
        Application app = Host.start();
        GuideActivity guide = (GuideActivity) LoginScreens.openGuide(app);
        Host.find(guide, "login_by_google").performClick();
        // nanoTime makes the open id differ between runs, so the first login meets an account no
        // earlier run created.
        String openId = "g" + System.nanoTime();
        // The answer is built from JSON holding the open id and an id token, under the extra keys
        // the guide reads the sign-in result from.
        Intent answer = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"" + openId + "\",\"tokenId\":\"idtoken\","
                        + "\"displayName\":\"Gina\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"profile\"]}"))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Called after the button click, in the order the real sign-in flow would deliver the
        // result.
        guide.onActivityResult(101, Activity.RESULT_OK, answer);
        LoginScreens.waitFor(() -> guide.isFinishing());
        assertTrue(ProtoInterface.getInstance().isLogined());
        // The test expects type 5 after a Google login.
        assertEquals(5, HSingApplication.getInstance().loginType);
        assertEquals(openId, HSingApplication.getInstance().loginNumber);
        // peek leaves the intent queued, so later reads are not disturbed.
        assertEquals(MainActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        // The same Google account comes back to the same user.
        int uid = HSingApplication.getInstance().getUid();
        // A second guide gets the same answer; the uid must stay the same, so the open id has to
        // map back to the existing user.
        GuideActivity again = (GuideActivity) LoginScreens.openGuide(app);
        Host.find(again, "login_by_google").performClick();
        again.onActivityResult(101, Activity.RESULT_OK, answer);
        LoginScreens.waitFor(() -> again.isFinishing());
        assertEquals(uid, HSingApplication.getInstance().getUid());
    }

    /** The LINE stand-in refuses (its service can't be reached): the user is told and no login starts. */
    @Test
    public void lineRefusalIsShown() throws Exception {
        Application app = Host.start();
        Activity guide = LoginScreens.openGuide(app);
        // Saved before the click, so the last assert can show that no login replaced it.
        String account = HSingApplication.getInstance().loginNumber;
        Host.find(guide, "login_by_other").performClick();
        // A fixed idle is used because a login that never happens gives nothing to poll for.
        Host.idle(500);
        assertTrue(LoginScreens.toastText().contains(app.getString(R.string.login_failed_by_line)));
        // The guide staying open shows that no login flow finished it.
        assertFalse(guide.isFinishing());
        assertEquals(account, HSingApplication.getInstance().loginNumber);
    }
}
