package com.quavovo.hsing.ui.recorded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import androidx.viewpager.widget.ViewPager;
import com.quavovo.hsing.activity.LyricMarkActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.score.ScoreDrawView;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.TipDialog;
import java.io.File;
import java.net.URL;
import karaoke.audio.AccompanyPlayer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** "Sing" opens the lyric/mode screen, which downloads the song and returns solo mode; recording then starts. */
@RunWith(RobolectricTestRunner.class)
public class RecordSongTest {

    /** The device: free storage, and an audio decoder for the song file (Robolectric has none), fed 5 s of PCM. */
    static void device(String songPath) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaFormat f = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        f.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(songPath), f, new byte[44100 * 4 * 5]);
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    @Test
    public void singOpensRecording() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        KMusicActivity k = sing(app);
        assertFalse(k.isFinishing());
        assertTrue("recorder.pcm written", new File(AppUrls.recorderPcmPath).exists());
    }

    @Test
    public void wholeSongIsDecodedForTheTake() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        KMusicActivity k = sing(app);
        // the 5 s song of device() reaches the accompaniment file whole, its last frames too
        assertTrue(Host.waitFor(10_000, () -> k.clip != null && k.clip.getDecodedBytes() == 44100 * 4 * 5));
    }

    /** Back to the start of the song during a take: the accompaniment plays on from 0 s. */
    @Test
    public void takeRewoundToStartPlaysOn() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        KMusicActivity k = sing(app);
        assertTrue(Host.waitFor(10_000, () -> k.effectMapper != null && k.effectMapper.getPosition() > 1000));
        k.effectMapper.seekTo(0, 44100);
        assertTrue(Host.waitFor(5_000, () -> k.effectMapper.getPosition() > 200 && k.effectMapper.getPosition() < 1000));
    }

    /** The 5 s song played to its end: the accompaniment's position is the song's length. */
    @Test
    public void songPlayedToItsEndIsAtItsLength() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        KMusicActivity k = sing(app);
        assertTrue(Host.waitFor(10_000, () -> AccompanyPlayer.running));
        for (int i = 0; i < 100 && AccompanyPlayer.running; i++) Thread.sleep(100);   // the main looper waits: the take stays open
        assertEquals(5000, k.effectMapper.getPosition());
    }

    /** The take is scored by pitch class: middle C and A above it are heard as C (0) and A (9). */
    @Test
    public void sungPitchIsHeardAsItsNote() {
        assertEquals(0, ScoreDrawView.frequencyToNote(261.63f));
        assertEquals(9, ScoreDrawView.frequencyToNote(440f));
        assertEquals(11, ScoreDrawView.frequencyToNote(493.88f));
    }

    /** "Sing" on song 101 as far as a running take (recorder.pcm written); SaveRecordingTest goes on from here. */
    static KMusicActivity sing(Application app) throws Exception {
        String info = new String(new URL("http://act.hsing.test/index.php?action=GetMusicInfo&musicId=101").openStream().readAllBytes(), "UTF-8");
        Song song = Song.parseToSong(new JSONObject(info).getJSONObject("response_data"));
        return record(new Intent(app, KMusicActivity.class).putExtra("song", song).putExtra("extra_from", 6), song, 0);
    }

    /** A started "Sing" in that mode (0 solo, 1 joining a chorus) as far as a running take. */
    static KMusicActivity record(Intent intent, Song song, int mode) throws Exception {
        KMusicActivity k = (KMusicActivity) Host.launch(intent);
        device(k.getSongFilePath(song));
        ShadowActivity.IntentForResult mark = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(LyricMarkActivity.class.getName(), mark.intent.getComponent().getClassName());
        Activity lm = Robolectric.buildActivity(LyricMarkActivity.class, mark.intent).setup().get();
        for (int i = 0; i < 40 && !lm.isFinishing(); i++) {   // the button starts once the download is done
            Thread.sleep(100);
            Host.idle(100);
            Host.find(lm, "activity_lyric_mark_start_recording_btn").performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(lm).getResultCode());
        Intent result = shadowOf(lm).getResultIntent();
        assertEquals(mode, result.getIntExtra("extra_mode", -1));
        assertTrue(new File(k.getSongFilePath(song)).exists());
        shadowOf(k).receiveResult(mark.intent, Activity.RESULT_OK, result);
        for (int i = 0; i < 60 && !new File(AppUrls.recorderPcmPath).exists(); i++) {
            Thread.sleep(100);
            Host.idle(200);
        }
        return k;
    }

    /** Chorus tab: a line marked mine, then ours, then unmarked leaves no marks, so start asks for marks again. */
    @Test
    public void remarkedThenCancelledLineLeavesNoMarks() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        String info = new String(new URL("http://act.hsing.test/index.php?action=GetMusicInfo&musicId=101").openStream().readAllBytes(), "UTF-8");
        Song song = Song.parseToSong(new JSONObject(info).getJSONObject("response_data"));
        KMusicActivity k = (KMusicActivity) Host.launch(new Intent(app, KMusicActivity.class).putExtra("song", song).putExtra("extra_from", 6));
        device(k.getSongFilePath(song));
        ShadowActivity.IntentForResult mark = shadowOf(k).getNextStartedActivityForResult();
        LyricMarkActivity lm = Robolectric.buildActivity(LyricMarkActivity.class, mark.intent).setup().get();
        ((ViewPager) Host.find(lm, "viewpager")).setCurrentItem(1, false);
        for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof TipDialog); i++) {   // no marks yet: start asks for them
            Thread.sleep(100);
            Host.idle(100);
            Host.find(lm, "activity_lyric_mark_start_recording_btn").performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        for (String button : new String[]{"activity_lyric_mark_mark_mine_btn", "activity_lyric_mark_mark_ours_btn", "activity_lyric_mark_cancel_mark_btn"}) {
            lm.onItemViewClick(null, 0);
            Host.find(lm, button).performClick();
        }
        Host.find(lm, "activity_lyric_mark_start_recording_btn").performClick();
        Host.idle(200);
        assertFalse(lm.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
