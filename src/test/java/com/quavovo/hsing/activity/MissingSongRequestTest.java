package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Asking for a missing song sends singer and song name as feedback; a missing name is refused. */
@RunWith(RobolectricTestRunner.class)
public class MissingSongRequestTest {
    @Test
    public void askForMissingSong() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, FeedbackMusicActivity.class));
        EditText singer = (EditText) Host.find(a, "feedback_music_songer_et");
        EditText song = (EditText) Host.find(a, "feedback_music_song_et");

        song.setText("Blue Harbor");
        shadowOf(a).clickMenuItem(R.id.done_menu_id);
        Host.idle(300);
        assertEquals(a.getString(R.string.feedback_music_input_songer_name), toastText());
        assertFalse(a.isFinishing());

        singer.setText("Maple & June");
        shadowOf(a).clickMenuItem(R.id.done_menu_id);
        Host.waitFor(() -> a.isFinishing());
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.thx_feedback), toastText());
    }

    /** Runs the looper until the condition holds, at most 10 s. */

    /** The text of the newest toast (the app's toasts carry their own view). */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(R.id.toast_layout_text)).getText().toString();
    }
}
