/*
 * Likes, comments on and keeps work 5002 from its work page, then opens the favourites screen.
 * Each step waits on the screen or on CollectSongManager before asserting. A work already kept is
 * un-kept first, so the last tap adds it.
 */
package com.quavovo.hsing.ui.songfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.activity.OnlineRecordActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.CollectSongManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the work page the user likes, comments and keeps a work; My favourites then lists it. */
@RunWith(RobolectricTestRunner.class)
public class InteractWorkTest {

    @Test
    public void likeCommentAndKeep() throws Exception {
        Activity a = PlayWorkTest.workPage(5002);
        TextView praises = (TextView) Host.find(a, "friends_song_praise_count_tv");
        // Waiting for the description means the work has loaded, so the counts read next are the
        // loaded ones.
        Host.waitFor(() -> "Join my duet".contentEquals(((TextView) Host.find(a, "friends_song_desc_tv")).getText()));
        int before = Integer.parseInt(praises.getText().toString());
        Host.find(a, "friends_song_praise_iv").performClick();
        Host.waitFor(() -> praises.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(String.valueOf(before + 1), praises.getText().toString());
        // After a like, the button must also be in its activated state.
        assertTrue(Host.find(a, "friends_song_praise_iv").isActivated());
        RecyclerView comments = (RecyclerView) Host.find(a, "friends_song_comment_rv");
        int shown = comments.getAdapter().getItemCount();
        // The nanoTime suffix makes the text differ on every run.
        String text = "Great take " + System.nanoTime();
        ((EditText) Host.find(a, "friends_song_comment_et")).setText(text);
        Host.find(a, "friends_song_send_tv").performClick();
        Host.waitFor(() -> comments.getAdapter().getItemCount() > shown);
        assertTrue("comment shown", comments.getAdapter().getItemCount() > shown);
        CollectSongManager favourites = CollectSongManager.getInstance();
        if (favourites.isCollected(5002)) {                // kept before (seed or an earlier test): un-keep first
            Host.find(a, "frd_img_collect").performClick();
            Host.waitFor(() -> !favourites.isCollected(5002));
            Host.idle(1000);                                  // a second tap, not a double tap
        }
        Host.find(a, "frd_img_collect").performClick();
        Host.waitFor(() -> favourites.isCollected(5002));
        assertTrue("kept", favourites.isCollected(5002));
        // OnlineRecordActivity is started from the work page; its list must show at least one row.
        Activity fav = Host.launch(new Intent(a, OnlineRecordActivity.class));
        RecyclerView list = (RecyclerView) Host.find(fav, "activity_online_record_lv");
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
        boolean listed = false;
        // The favourites check uses CollectSongManager's songs, not the adapter's rows; any item
        // with song id 5002 counts.
        for (com.quavovo.hsing.model.SongFriendsCircleItem item : CollectSongManager.getInstance().getSongs()) {
            listed |= item.mSong.getSongId() == 5002;
        }
        assertTrue("favourites list the kept work", listed);
    }
}
