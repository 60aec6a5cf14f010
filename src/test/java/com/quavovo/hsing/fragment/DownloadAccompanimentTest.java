/*
 * An accompaniment is downloaded and then deleted. search runs MusicSearchApi and waits for its
 * callback. A SongListener on the DownloadTaskManager singleton records each song's success by id,
 * and the test polls that map. A song whose URL the server lacks must fail and return to state 0.
 * DownloadedFragment then lists the downloaded songs, and a long-press with a confirmed dialog
 * must remove song 101 from AccompanimentManager, from disk and from the fragment's list.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.MusicSearchApi;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.ui.recorded.DownloadedActivity;
import com.valtemex.hsing.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An accompaniment's files download into AppUrls.baseDir, show under "Downloaded" and can be deleted there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAccompanimentTest {
    @Test
    public void downloadListAndDelete() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Song song = search("Paper Boats").get(0);
        Map<Integer, Boolean> done = new HashMap<>();
        SongListener listener = new SongListener() {
            public void onSongChanged(int songId, int progress) { }
            // Only completion matters here: the success flag is stored per song id, and progress
            // calls are ignored.
            public void onSongSelected(Song s, boolean ok) { done.put(s.getSongId(), ok); }
        };
        DownloadTaskManager.getInstance().addListener(listener);
        DownloadTaskManager.getInstance().download(song);
        // download() sets state 2 synchronously, before any file has arrived.
        assertEquals(2, song.getDownloadState());
        // The wait's result is not checked; if it times out, the next assertion fails on a null
        // value.
        Host.waitFor(() -> done.containsKey(101));
        assertEquals(Boolean.TRUE, done.get(101));
        assertTrue(new File(AppUrls.baseDir, "101.hsing").length() > 0);
        assertTrue(new File(AppUrls.baseDir, "orig_101.hsing").length() > 0);
        // Three files are expected per song: "101.hsing", "orig_101.hsing" and one with the bare
        // id as its name.
        assertTrue(new File(AppUrls.baseDir, "101").length() > 0);
        assertNotNull(AccompanimentManager.getInstance().getSong(101));

        // A file the server doesn't have: the song is back to "not downloaded".
        Song missing = search("Two Lanterns").get(0);
        // The ".gone" suffix points the download at a file the server does not have.
        missing.songUrl = missing.songUrl + ".gone";
        DownloadTaskManager.getInstance().download(missing);
        Host.waitFor(() -> done.containsKey(102));
        assertEquals(Boolean.FALSE, done.get(102));
        assertEquals(0, missing.getDownloadState());
        // The listener is removed so it does not outlive the test inside the singleton manager.
        DownloadTaskManager.getInstance().removeListener(listener);

        DownloadedActivity a = (DownloadedActivity) Host.launch(new Intent(app, DownloadedActivity.class));
        Host.idle(500);
        DownloadedFragment list = (DownloadedFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_downloaded_songs);
        int at = -1;
        // at ends as the last index holding song 101, or -1 if it is absent.
        for (int i = 0; i < list.songs.size(); i++) if (list.songs.get(i).getSongId() == 101) at = i;
        assertTrue(at >= 0);
        // Both views are passed as null, and only the position picks the song.
        list.onItemLongClick(null, null, at, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rc_dialog_bottom_ok).performClick();
        Host.idle(200);
        // Deletion must clear the manager's entry and the bare-named file, and drop the song from
        // the fragment's list.
        assertNull(AccompanimentManager.getInstance().getSong(101));
        assertFalse(new File(AppUrls.baseDir, "101").exists());
        for (Song s : list.songs) assertTrue(s.getSongId() != 101);
    }

    /**
     * The search results arrive in a callback; the one-element array lets the lambda set the
     * answered flag.
     */
    private static List<Song> search(String text) {
        List<Song> found = new ArrayList<>();
        boolean[] answered = new boolean[1];
        MusicSearchApi.searchSongs(0, text, (status, json, code, tag) -> {
            found.addAll(MusicSearchApi.parseSongs(json, false));
            answered[0] = true;
        });
        // The wait's result is ignored; if no answer comes, the list is empty and the caller's
        // get(0) throws.
        Host.waitFor(() -> answered[0]);
        return found;
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
