package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The accompaniment page loads the song by id, shows it, and "sing" opens the recorder. */
@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {
    @Test
    public void songPageLoadsByIdAndStartsSinging() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, SongActivity.class).putExtra("accompany_id", 101));
        TextView name = (TextView) Host.find(a, "activity_song_name_tv");
        Host.waitFor(() -> "Paper Boats".contentEquals(name.getText()));
        assertEquals("Paper Boats", name.getText().toString());
        assertEquals("Harbor Lights", ((TextView) Host.find(a, "activity_song_singer_tv")).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) { }

        Host.find(a, "activity_song_state_tv").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KMusicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, ((Song) next.getSerializableExtra("song")).getSongId());
    }

    /** The works tab: each row's player card names its song (bound when the row gets its work). */
    @Test
    public void worksTabRowNamesItsSong() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, SongActivity.class).putExtra("accompany_id", 101));
        Host.waitFor(() -> !rowSong(a).isEmpty());
        assertEquals("Paper Boats", rowSong(a));
    }

    /** The first work row's song name, "" while the list is empty. */
    static String rowSong(Activity a) {
        try {
            return ((TextView) Host.find(a, "song_name_tv")).getText().toString();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @Test
    public void songPageWithoutSongCloses() throws Exception {
        Application app = Host.start();
        Activity a = Host.launch(new Intent(app, SongActivity.class));
        assertTrue(a.isFinishing());
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
