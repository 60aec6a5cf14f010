/*
 * Covers SetBriefInfoActivity for a newly registered phone account. A nickname and the woman
 * option are saved, the screen finishes and MainActivity starts next, and the server's
 * GetMyselfInfo reply holds the same nick with sex 1. A space typed inside the nickname is removed
 * again.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.AppUrls;

@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {
    @Test
    public void newUserSavesNickAndGenderThenEntersMain() throws Exception {
        Application app = Host.start();
        String number = "99" + (System.nanoTime() % 10000000);
        LoginScreens.newUser(number, "profile1");
        Host.signIn("+886-" + number, "profile1");
        Activity profile = Host.launch(new Intent(app, SetBriefInfoActivity.class));
        ((EditText) Host.find(profile, "profile_nick_et")).setText("Nora");
        Host.find(profile, "sex_woman_option").performClick();
        // The idle lets the gender click settle before done is pressed.
        Host.idle(100);
        Host.find(profile, "profile_done_tv").performClick();
        LoginScreens.waitFor(profile::isFinishing);
        // peekNextStartedActivity reads the started intent without taking it off the queue.
        assertEquals(MainActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        // The server keeps the profile (read as the app reads its own user).
        String url = AppUrls.indexPhpUrl + "?action=GetMyselfInfo&uid=" + HSingApplication.getInstance().getUid()
                + "&token=" + HSingApplication.getInstance().getToken();
        // Read straight from index.php with the session's uid and token, so the check sees what
        // the server stored, not what the app holds.
        JSONObject me;
        try (InputStream in = new URL(url).openStream()) {
            me = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response_data");
        }
        assertEquals("Nora", me.getString("nick"));
        // The test expects the woman option to be stored as 1.
        assertEquals(1, me.getInt("sex"));
    }

    @Test
    public void spaceInsertedInsideNickIsDroppedAndNickKept() throws Exception {
        Application app = Host.start();
        String number = "99" + (System.nanoTime() % 10000000);
        LoginScreens.newUser(number, "profile2");
        Host.signIn("+886-" + number, "profile2");
        Activity profile = Host.launch(new Intent(app, SetBriefInfoActivity.class));
        EditText nick = (EditText) Host.find(profile, "profile_nick_et");
        nick.setText("Nora");
        // The caret is placed at the end (4) and the space goes in at 2, so the nickname's input
        // handling must clean an edit away from the caret; the idle lets it run.
        nick.setSelection(4);
        // A space put between "No" and "ra" while the caret stays at the end.
        nick.getText().insert(2, " ");
        Host.idle(100);
        assertEquals("Nora", nick.getText().toString());
    }
}
