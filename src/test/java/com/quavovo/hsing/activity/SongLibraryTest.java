/*
 * Opens the song library signed in and waits until the songbook has built its four section views.
 * It then clicks each entry point in turn and checks which screen each click starts. Intents
 * queued by the launch are drained first, so each check reads only the intent its own click
 * produced. next runs the looper before reading because the click handler accepts one click a
 * frame.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.ui.recorded.DownloadedActivity;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.ui.recorded.SearchActivity;
import com.quavovo.hsing.ui.songbook.AccompaniesActivity;
import com.quavovo.hsing.ui.songbook.ChorusRecommendActivity;
import com.quavovo.hsing.ui.songbook.SongbookPagingView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The song library shows the songbook's sections and its entry tiles lead on. */
@RunWith(RobolectricTestRunner.class)
public class SongLibraryTest {
    @Test
    public void songbookSectionsAndEntries() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, SongLibraryActivity.class));
        ViewGroup sections = (ViewGroup) Host.find(a, "viewGroup");
        // The sections come from an asynchronous load; 4 is what the seeded songbook yields.
        Host.waitFor(() -> sections.getChildCount() == 4);
        assertEquals(4, sections.getChildCount());
        assertEquals(View.VISIBLE, Host.find(a, "rl_public_video").getVisibility()); // the config's uploadVideo == 1
        // Empties the queue of started intents, so next(app) reads only what the following click
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        ((SongbookPagingView) sections.getChildAt(0)).titleLayout.performClick();
        assertEquals(AccompaniesActivity.class.getName(), next(app));
        ((SongbookPagingView) sections.getChildAt(2)).titleLayout.performClick(); // the duets section
        assertEquals(ChorusRecommendActivity.class.getName(), next(app));
        Host.find(a, "rl_sing_selected").performClick();
        assertEquals(DownloadedActivity.class.getName(), next(app));
        Host.find(a, "tv_search_song_singer").performClick();
        assertEquals(SearchActivity.class.getName(), next(app));
        // next idles before it reads, not after, so the looper is run again here to keep this
        // click from being dropped.
        Host.idle(100);
        Host.find(a, "rl_sing_single").performClick(); // singing without accompaniment: song 52794
        Intent sing = shadowOf(app).getNextStartedActivity();
        assertEquals(KMusicActivity.class.getName(), sing.getComponent().getClassName());
        assertEquals(52794, ((Song) sing.getSerializableExtra("song")).getSongId());
    }

    /**
     * Returns the class name of the next started activity, or null when the click started none; a
     * dropped click thus shows as a mismatch against null.
     */
    private static String next(Application app) {
        Host.idle(100); // ButterKnife takes one click a frame
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
