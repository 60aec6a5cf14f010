/*
 * Drives the MV flow end to end and checks two pieces it relies on. The main test fetches song
 * info from the test server and launches KMusicActivity. It answers the LyricMarkActivity request
 * by building that screen from the same intent and feeding its result back. It then steps through
 * MvRecordActivity, MvEditActivity and SaveSongActivity, and checks the written files and the
 * database row. The other tests draw a SlideView laid out with short rows, and decode a one-frame
 * AAC file with a pass-through codec.
 */
package com.quavovo.hsing.ui.recorded;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import JNI.pack.Mp4Muxer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import app.encoder.AudioDecoder;
import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.LyricMarkActivity;
import com.quavovo.hsing.activity.MvEditActivity;
import com.quavovo.hsing.activity.MvRecordActivity;
import com.quavovo.hsing.activity.SaveSongActivity;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.host.AppHost;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.SlideView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

/** "MV" on the mode screen records the camera and the voice, the edit page saves them as a .mv draft. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.GlThread.class, AppHost.PreviewCamera.class})
public class RecordMvTest {

    // Polls for a started activity of the given class. Each of up to 200 tries idles the host and
    // takes the next started intent. An intent for another class is consumed and skipped, and
    // after the last try the test fails with the wanted class's simple name.
    private static Intent next(Activity a, Class<?> wanted) {
        for (int i = 0; i < 200; i++) {
            Host.idle(100);
            Intent x = shadowOf(a).getNextStartedActivity();
            if (x != null && x.getComponent().getClassName().equals(wanted.getName())) return x;
        }
        throw new AssertionError(wanted.getSimpleName() + " not started");
    }

    @Test
    public void mvIsRecordedAndSaved() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        // Reads the whole response as UTF-8; its response_data object becomes the Song the screens
        // receive.
        String info = new String(new URL("http://act.hsing.test/index.php?action=GetMusicInfo&musicId=101").openStream().readAllBytes(), "UTF-8");
        Song song = Song.parseToSong(new JSONObject(info).getJSONObject("response_data"));
        KMusicActivity k = (KMusicActivity) Host.launch(new Intent(app, KMusicActivity.class).putExtra("song", song).putExtra("extra_from", 6));
        // Registers free storage, mounted external storage, a 5 s stereo track for the song's file
        // and a pass-through MP3 decoder, so the download and decode can run under Robolectric.
        RecordSongTest.device(k.getSongFilePath(song));
        // The activity asked for a result; building LyricMarkActivity from that same intent lets
        // receiveResult below match the request.
        ShadowActivity.IntentForResult mark = shadowOf(k).getNextStartedActivityForResult();
        Activity lm = Robolectric.buildActivity(LyricMarkActivity.class, mark.intent).setup().get();
        Host.find(lm, "activity_lyric_mark_mv").performClick();
        for (int i = 0; i < 40 && !lm.isFinishing(); i++) {   // the button starts once the download is done
            Thread.sleep(100);
            Host.idle(100);
            Host.find(lm, "activity_lyric_mark_start_recording_btn").performClick();
        }
        // Choosing MV must put extra_type 1 in the result; the -1 default makes a missing extra
        // fail here.
        assertEquals(1, shadowOf(lm).getResultIntent().getIntExtra("extra_type", -1));
        // Delivering the result lets KMusicActivity move on and start MvRecordActivity, which
        // next() then picks up.
        shadowOf(k).receiveResult(mark.intent, Activity.RESULT_OK, shadowOf(lm).getResultIntent());

        MvRecordActivity mv = (MvRecordActivity) Host.launch(next(k, MvRecordActivity.class));
        Host.idle(1000);
        Host.find(mv, "record_long_tv").performClick();
        Host.idle(5000);                                   // the countdown, then the camera's frames are encoded
        Host.find(mv, "kmusic_activity_record_done_iv").performClick();
        // The done tap opens a confirmation dialog; its OK button leads to the edit page.
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
        MvEditActivity edit = (MvEditActivity) Host.launch(next(mv, MvEditActivity.class));
        Host.idle(1000);
        Host.find(edit, "edit_mv_save_tv").performClick();
        // The save intent carries the new draft as a serializable extra; its timeSpan names the
        // .mv file and keys the database row checked below.
        MySong mySong = (MySong) next(edit, SaveSongActivity.class).getSerializableExtra("mySong");
        // Both files must exceed 100,000 bytes, so a file holding only a few header bytes fails.
        assertTrue("video.tmp holds encoded frames", new File(AppUrls.rootDirPath, "video.tmp").length() > 100_000);
        assertTrue(new File(AppUrls.secondaryDir, mySong.timeSpan + ".mv").length() > 100_000);
        MySong row = LocalSongManager.getInstance(app).findByTimeSpan(mySong.timeSpan);
        assertNotNull(row);
        assertEquals(1, row.type);
    }

    /** A lyric range laid out with shorter rows than the density's keeps its handles on their rows. */
    @Test
    public void lyricRangeHandlesFollowTheLaidOutRows() throws Exception {
        // No assertion follows: the test passes when layout, the layout callback and drawing all
        // finish without throwing.
        Application app = Host.start();
        SlideView range = new SlideView(app);
        ArrayList<LyricObject> lines = new ArrayList<>();
        for (int i = 0; i < 5; i++) lines.add(new LyricObject());
        range.setLyrics(lines);
        range.layout(0, 0, 300, 50);                        // rows of 10 px
        // Layout alone does not notify global-layout listeners; this dispatch runs any that the
        // view registered, before drawing.
        range.getViewTreeObserver().dispatchOnGlobalLayout();
        range.draw(new Canvas(Bitmap.createBitmap(300, 50, Bitmap.Config.ARGB_8888)));   // reads the handles' rows
    }

    /** The chorus's audio, decoded for an MV chorus, comes out to its last sample. */
    @Test
    @Config(shadows = {AppHost.Mp3Extractor.class, AppHost.TrackMuxer.class})
    public void chorusAudioIsDecodedToItsEnd() throws Exception {
        Host.start();
        // The registered codec copies each input buffer to its output, so the decoded PCM is byte
        // for byte the AAC frame written below.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        File chorus = new File(AppUrls.baseDir, "5006.hsing");
        chorus.getParentFile().mkdirs();
        // Builds a one-track MP4 holding a single four-byte AAC frame, which AudioDecoder then
        // reads.
        Mp4Muxer.createMp4File(chorus.getPath());
        Mp4Muxer.mp4AddAACTrack(1024, new byte[] {0x12, 0x10}, 2);
        Mp4Muxer.mp4WriteAACData(new byte[] {1, 2, 3, 4}, 4, 0);
        Mp4Muxer.closeMp4File();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        AudioDecoder decoder = new AudioDecoder(chorus.getPath(), (data, pts) -> pcm.write(data, 0, data.length));
        while (decoder.decodeNext()) { }
        decoder.release();
        // With the pass-through codec the output must be exactly the four frame bytes; a last
        // chunk left undelivered would leave pcm short.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, pcm.toByteArray());
    }
}
