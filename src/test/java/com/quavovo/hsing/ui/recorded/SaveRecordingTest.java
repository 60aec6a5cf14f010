/*
 * Records a take with RecordSongTest.sing, ends it early, and follows the playback review to the
 * save screen. The "less than one minute" dialog must show, and its cancel button opens
 * PlaybackActivity. An effect and a music volume are set there. Saving must produce a draft file
 * and a database row holding both values.
 */
package com.quavovo.hsing.ui.recorded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import app.audio.decode.Mp3Decoder;
import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.SaveSongActivity;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppUrls;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A take ended under a minute asks first; the review applies effect and volume; save makes a draft. */
@RunWith(RobolectricTestRunner.class)
public class SaveRecordingTest {

    /**
     * Same polling helper as in RecordMvTest but with 150 tries: other started intents are
     * consumed and skipped, and running out fails the test.
     */
    private static Intent next(android.app.Activity a, Class<?> wanted) {
        for (int i = 0; i < 150; i++) {
            Host.idle(100);
            Intent x = shadowOf(a).getNextStartedActivity();
            if (x != null && x.getComponent().getClassName().equals(wanted.getName())) return x;
        }
        throw new AssertionError(wanted.getSimpleName() + " not started");
    }

    @Test
    public void shortTakeIsReviewedAndSaved() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        // sing returns once recorder.pcm exists, so the take is already running.
        KMusicActivity k = RecordSongTest.sing(app);
        Host.idle(1000);
        Mp3Decoder.finished = false;                      // a long song: still being decoded when "done" is tapped
        Host.find(k, "kmusic_activity_record_done_iv").performClick();
        Host.idle(200);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's text must be exactly the less_than_one_minute string.
        assertEquals(app.getString(R.string.less_than_one_minute),
                ((TextView) ask.findViewById(R.id.rc_dialog_text_textview)).getText().toString());
        ask.findViewById(R.id.rc_dialog_bottom_cancel).performClick();   // "go to playback"
        PlaybackActivity p = (PlaybackActivity) Host.launch(next(k, PlaybackActivity.class));
        Host.idle(500);
        p.onEffectSelected(2, true);                      // the effect picker's choice
        SeekBar music = (SeekBar) Host.find(p, "activity_playback_move_music_volumn_bar");
        music.setProgress(500);
        // setProgress does not fire onStopTrackingTouch, so the test calls it to apply the volume
        // as a finished drag would.
        p.onStopTrackingTouch(music);
        Host.find(p, "kmusic_activity_save_tv").performClick();
        Intent saved = next(p, SaveSongActivity.class);
        MySong mySong = (MySong) saved.getSerializableExtra("mySong");
        assertTrue(new File(AppUrls.secondaryDir, mySong.timeSpan + ".hsing").length() > 100);
        MySong row = LocalSongManager.getInstance(app).findByTimeSpan(mySong.timeSpan);
        assertNotNull(row);
        assertEquals(2, row.mSoundEffect);
        // The bar's progress of 500 must be stored as 0.5, and effect 2 as chosen.
        assertEquals(0.5f, row.mMusicVolumn, 0.001f);
    }
}
