/*
 * Changes the signature from the profile screen, going through the edit screen's done menu item,
 * and waits until the user manager holds the new text. The profile screen's text view must then
 * show it. The test runs as a second account, then restores the old signature and switches back to
 * the default account, so shared state is as the other tests expect.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.switchTo;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserInfoManager;
import com.valtemex.hsing.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing my signature goes through EditActivity and UpdateBaseInfo; the profile screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Taps the signature row and expects the edit screen on top. It then types and presses done,
     * and returns once the current user's sign equals the text; otherwise the assert fails after
     * the wait gives up.
     */
    private static void editSign(Activity info, String text) throws Exception {
        Host.find(info, "activity_user_info_sign_layout").performClick();
        Activity edit = Host.top();
        assertTrue(edit instanceof EditActivity);
        ((EditText) Host.find(edit, "edit_activity_et")).setText(text);
        shadowOf(edit).clickMenuItem(R.id.done_menu_id);
        // text.equals comes first, so a null stored sign makes the poll return false instead of
        // throwing.
        assertTrue("saved", waitFor(() -> text.equals(UserInfoManager.getInstance().getCurrentUser().sign)));
    }

    @Test
    public void signatureIsSaved() throws Exception {
        Application app = started();
        switchTo("+1-5550001111", 10004);                             // Kai
        Activity info = Host.launch(new Intent(app, UserInfoActivity.class));
        String before = UserInfoManager.getInstance().getCurrentUser().sign;
        // The suffix 0 to 999 makes the new text almost surely differ from the stored one, so the
        // wait in editSign only passes after a real save.
        String text = "Rehearsal at nine " + System.nanoTime() % 1000;
        editSign(info, text);
        // Lets the profile screen refresh its text view after the save.
        Host.idle(300);
        assertTrue(((TextView) Host.find(info, "activity_user_info_sign_tv")).getText().toString().equals(text));
        // Puts the earlier signature back, then the default account, so other tests see the seed
        // as it was.
        editSign(info, before);
        switchTo("+886-912345678", 10001);
    }
}
