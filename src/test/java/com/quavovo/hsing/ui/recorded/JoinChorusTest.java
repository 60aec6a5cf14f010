/*
 * Signs in and opens the partner list of chorus song 5002, waiting for its rows; exactly one row
 * is expected. The Chorus button's started intent carries a Song whose lyric must be the chorus
 * work's. That song is passed to RecordSongTest.record, and the run passes when the recorder's PCM
 * file exists.
 */
package com.quavovo.hsing.ui.recorded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.activity.PersonWithChorusActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chorus's partner list shows who sang it; "Chorus" records the user's part against it. */
@RunWith(RobolectricTestRunner.class)
public class JoinChorusTest {

    @Test
    public void partnersListedAndPartRecorded() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity partners = Host.launch(new Intent(app, PersonWithChorusActivity.class).putExtra("extra_song_id", 5002));
        RecyclerView list = (RecyclerView) Host.find(partners, "person_with_chorus_recycler_view");
        // The loop stops at the first row, or after 50 idles of 100 ms (about 5 seconds), leaving
        // the count at 0 so the next assertion fails.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) Host.idle(100);
        assertEquals("Leo's part is listed", 1, list.getChildCount());
        Host.find(partners, "person_with_chorus_join_btn").performClick();
        // getNextStartedActivity removes the intent it returns, and the song extra is read back as
        // a Serializable Song.
        Intent sing = shadowOf(app).getNextStartedActivity();
        Song song = (Song) sing.getSerializableExtra("song");
        assertTrue(song.lyricUrl.endsWith("lyric_102.lrc"));        // sung against the chorus work's lyric (seed)
        RecordSongTest.record(sing, song, 1);
        assertTrue("recorder.pcm written", new File(AppUrls.recorderPcmPath).exists());
    }
}
