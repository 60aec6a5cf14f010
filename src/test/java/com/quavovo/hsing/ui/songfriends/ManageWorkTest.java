/*
 * Checks that editing an own work's description from the work page reaches the server and shows on
 * the page, all under Robolectric. The test signs in and opens a list screen. It waits for the
 * media service, then opens the work page with the own-work flag. It picks the description entry
 * in the "more" dialog, saves a unique text, polls the server's listing for it and finally checks
 * the page label.
 */
package com.quavovo.hsing.ui.songfriends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;
import java.net.URL;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The page of an own work offers its "more" actions; an edited description reaches the server and shows on the page. */
@RunWith(RobolectricTestRunner.class)
public class ManageWorkTest {

    @Test
    public void ownWorkDescriptionIsEdited() throws Exception {
        Application app = Host.start();
        ShadowChoreographer.setPaused(true);   // the work page's video frame callback asks for every next frame
        Host.signIn("+886-922333444", "123456");                       // Leo, singer of 5001
        Host.launch(new Intent(app, com.quavovo.hsing.activity.OnlineRecordActivity.class));
        // Idles in 100 ms steps for at most 50 rounds, about 5 s. If the service is still null by
        // then, the loop simply ends and the test goes on.
        for (int i = 0; i < 50 && HSingApplication.getInstance().getMediaService() == null; i++) Host.idle(100);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(5001);
        // as the works list of the user's own space opens it
        Activity work = Host.launch(new Intent(app, FriendsSongActivity.class).putExtra("extra_ids", ids)
                .putExtra("extra_position", 0).putExtra("extra_myself", true));
        // Waiting for the title means the work's data has loaded before the menu is used; the
        // boolean result is ignored here.
        Host.waitFor(() -> "Paper Boats".contentEquals(((android.widget.TextView) Host.find(work, "friends_song_name_tv")).getText()));
        shadowOf(work).clickMenuItem(R.id.menu_work_more);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        for (int i = 0; i < rows.getCount(); i++) {
            // Only the row whose item id is the modify-description entry is clicked; if no row
            // matches, nothing opens and Host.top() stays the work page.
            if (rows.getItemIdAtPosition(i) == R.id.dialog_modify_desc) rows.performItemClick(null, i, R.id.dialog_modify_desc);
        }
        Activity edit = Host.top();
        // The nanosecond suffix makes the text unique per run, so a description left on the server
        // by an earlier run cannot satisfy the checks.
        String desc = "Rainy take " + System.nanoTime();
        ((EditText) Host.find(edit, "edit_activity_et")).setText(desc);
        shadowOf(edit).clickMenuItem(R.id.done_menu_id);
        String body = "";
        // body starts empty, so the server is queried at least once and at most 50 times, idling
        // 100 ms before each request.
        for (int i = 0; i < 50 && !body.contains(desc); i++) {
            Host.idle(100);
            body = new String(new URL("http://act.hsing.test/index.php?action=GetMySong&uid=10002&selfUid=10002&token="
                    + HSingApplication.getInstance().getToken()).openStream().readAllBytes(), "UTF-8");
        }
        // Passing body as the message prints what the server returned when the text is missing.
        assertTrue(body, body.contains(desc));
        assertTrue("the page shows the new description", Host.waitFor(() -> desc.contentEquals(
                ((android.widget.TextView) Host.find(work, "friends_song_desc_tv")).getText())));
    }
}
