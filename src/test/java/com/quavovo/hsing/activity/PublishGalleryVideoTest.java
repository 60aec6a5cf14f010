/*
 * Walks the custom MV upload screen from an empty form to a published work, then checks the home
 * Recommend feed. The test picks a video through the gallery, fills in title and description, and
 * links a song found on the search screen. It then presses confirm and polls the test server's
 * GetMySong endpoint until the unique description appears. Afterwards it returns to the main
 * screen and, for each Recommend section, checks that the page index stays within the section's
 * page count.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.FriendsSongFeedTest;
import com.quavovo.hsing.fragment.NewRecomFragment;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.utils.StorageUtil;
import com.valtemex.hsing.R;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video picked in the gallery, with title, description and linked song, is published as an MV. */
@RunWith(RobolectricTestRunner.class)
public class PublishGalleryVideoTest {

    @Test
    public void pickedVideoIsPublished() throws Exception {
        // the user starts on Home › Recommend; the publish screen hands back to that main screen
        NewRecomFragment feed = FriendsSongFeedTest.homeSegment(NewRecomFragment.class, "home_recom");
        Application app = RuntimeEnvironment.getApplication();
        // Prepares the app's storage directories before the upload screen opens.
        StorageUtil.createDirectories();
        Activity a = Host.launch(new Intent(app, UploadCustomMVActivity.class));
        View confirm = Host.find(a, "confirm_tv");
        assertFalse("nothing to present yet", confirm.isEnabled());
        Host.find(a, "chooseMv").performClick();
        Host.top();                                               // the gallery hands the video over
        // Waits up to 50 × 100 ms = 5 s for the re-choose control to become visible, which shows
        // that the picked video was taken.
        for (int i = 0; i < 50 && Host.find(a, "reChooseMv").getVisibility() != View.VISIBLE; i++) Host.idle(100);
        ((EditText) Host.find(a, "mv_title")).setText("Harbour walk");
        // The nanoTime suffix makes the description unique, so finding it in the server's list
        // proves that this run's upload arrived.
        String desc = "Evening by the sea " + System.nanoTime();
        ((EditText) Host.find(a, "mv_edit")).setText(desc);
        Host.find(a, "mvConnectSongLL").performClick();
        Activity search = Host.top();
        ((EditText) Host.find(search, "editText")).setText("Harbor Lights");
        // On that screen the search is started through the menu item with id cancel_id.
        shadowOf(search).clickMenuItem(R.id.cancel_id);
        RecyclerView found = (RecyclerView) Host.find(search, "search_rv");
        // Waits up to 5 s for the first result row to be bound with its connect button.
        for (int i = 0; i < 50 && (found.getChildCount() == 0 || found.getChildAt(0).findViewById(R.id.song_state_bt) == null); i++) Host.idle(100);
        found.getChildAt(0).findViewById(R.id.song_state_bt).performClick();   // "connect song"
        Host.top();
        // Confirm turns enabled only once video, title, description and song are all set, as the
        // earlier disabled check shows.
        assertTrue("all filled in", confirm.isEnabled());
        confirm.performClick();
        String body = "";
        // Polls the signed-in user 10001's song list up to 100 times, 100 ms apart, which is about
        // 10 s. The session token from HSingApplication goes in the query.
        for (int i = 0; i < 100 && !body.contains(desc); i++) {
            Host.idle(100);
            body = new String(new URL("http://act.hsing.test/index.php?action=GetMySong&uid=10001&selfUid=10001&token="
                    + HSingApplication.getInstance().getToken()).openStream().readAllBytes(), "UTF-8");
        }
        assertTrue(body, body.contains(desc));
        Host.top();
        Host.idle(3000);
        ViewPager sections = feed.getView().findViewById(R.id.recycler_view_layout);
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {   // each section pages to its last page, then stops
            feed.onTabClick(i);
            RecomModule section = feed.getCurrentModule();
            // A page index above pagenum would mean the section kept loading past its last page.
            assertTrue(section.getModuleName() + " page " + section.pageIndex, section.pageIndex <= section.pagenum);
        }
    }
}
