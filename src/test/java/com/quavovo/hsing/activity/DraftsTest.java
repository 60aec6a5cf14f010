/*
 * Saves two drafts straight into the local song store, one not uploaded and one marked as
 * uploading, then opens the local record list. The list must show both on top of whatever was
 * there before. Once the list has loaded, the draft that was mid-upload must be stored as not
 * uploaded again.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.MySong;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drafts list shows the saved recordings; an upload cut off earlier goes back to a plain draft. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    /**
     * Builds a song and saves it keyed by timeSpan; the test later finds it again by that value,
     * so each call needs a distinct timeSpan.
     */
    private static MySong draft(long timeSpan, int isUpLoad) {
        MySong song = new MySong();
        song.timeSpan = timeSpan;
        song.SongName = "Paper Boats";
        song.setSongID(101);
        song.isUpLoad = isUpLoad;
        LocalSongManager.getInstance(HSingApplication.getInstance()).saveSong(song);
        return song;
    }

    @Test
    public void draftsAreListed() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        long now = System.currentTimeMillis();
        int before = 0;
        // Counts the songs already stored that are not uploaded, so the row count holds whatever
        // earlier tests left in the store.
        for (MySong s : LocalSongManager.getInstance(app).getLocalSongs()) if (s.isUpLoad != MySong.UPLOADED) before++;
        draft(now, MySong.UNUPLOAD);
        // now + 1 keeps the two time spans distinct, so findByTimeSpan below returns this draft
        // and not the first.
        draft(now + 1, MySong.UPLOADING);
        Activity a = Host.launch(new Intent(app, LocalRecordActivity.class));
        // Gives the screen time to load its list, during which the uploading draft is reset.
        Host.idle(1000);
        RecyclerView list = (RecyclerView) Host.find(a, "activity_local_record_rv");
        assertEquals(before + 2, list.getAdapter().getItemCount());
        assertEquals("interrupted upload is a draft again", MySong.UNUPLOAD,
                LocalSongManager.getInstance(app).findByTimeSpan(now + 1).isUpLoad);
    }
}
