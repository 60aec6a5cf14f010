/*
 * Saving audio out of an MV draft is tested. The draft is written with Mp4Muxer the way a recorder
 * would, then passed to SaveWorksDialog. The dialog runs the save in the background under the
 * shadowed Mp3Extractor and TrackMuxer. The test polls the dialog's hint text while idling the
 * host, then checks the output file at getOutFilePath. The second test deletes the draft first and
 * runs each save entry point, expecting the dialog to close with no file left.
 */
package com.quavovo.hsing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import JNI.pack.Mp4Muxer;
import android.app.Application;
import android.content.Intent;
import com.quavovo.hsing.activity.LocalRecordActivity;
import com.quavovo.hsing.host.AppHost;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.UserInfoManager;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Local recordings > Save on an MV draft copies the draft's AAC track into Camera/….m4a, "Downloaded.". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.Mp3Extractor.class, AppHost.TrackMuxer.class})
public class SaveMvWorkTest {

    @Test
    public void mvDraftSavesItsAudio() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        File mv = new File(AppUrls.secondaryDir, "1797576945022.mv");
        mv.getParentFile().mkdirs();
        Mp4Muxer.createMp4File(mv.getPath());   // as Mp4Recorder writes a draft: the video, then its AAC track
        // A single video frame is written before the audio track, matching the draft layout the
        // existing comment describes.
        Mp4Muxer.mp4AddH264Track(new byte[] {0, 0, 0, 1, 0x67, 9, 0, 0, 0, 1, 0x68, 9}, 12, 480, 480, 25);
        Mp4Muxer.mp4WriteH264Data(new byte[] {0, 0, 0, 1, 0x65, 7, 7, 7}, 8, 40);
        Mp4Muxer.mp4AddAACTrack(1024, new byte[] {0x12, 0x10}, 2);
        // Ten AAC samples of 4 bytes each are written, with the last byte varying by i; 10 × 4
        // gives the 40 bytes expected at the end.
        for (int i = 0; i < 10; i++) Mp4Muxer.mp4WriteAACData(new byte[] {1, 2, 3, (byte) i}, 4, 0);
        Mp4Muxer.closeMp4File();
        MySong song = new MySong();
        song.SongName = "Two Lanterns";
        // The dialog is attached to a launched LocalRecordActivity, the screen it belongs to.
        SaveWorksDialog dialog = new SaveWorksDialog(Host.launch(new Intent(app, LocalRecordActivity.class)));
        dialog.showM4aWork(null, mv.getPath(), UserInfoManager.getInstance().getCurrentUser(), song);
        // Polling stops on "Downloaded." or after 50 rounds of a 100 ms sleep plus 100 ms of
        // idling.
        for (int i = 0; i < 50 && !"Downloaded.".contentEquals(dialog.getHintView().getText()); i++) {
            Thread.sleep(100);
            Host.idle(100);
        }
        assertEquals("Downloaded.", dialog.getHintView().getText().toString());
        // A length of exactly 40 means the output holds only the sample payloads, with no extra
        // bytes around them.
        assertEquals("the draft's 10 AAC samples, bare", 40, new File(dialog.getOutFilePath()).length());
    }

    /** A source the save cannot read (a draft gone, a download lost) is not reported as saved, and no file is left behind. */
    @Test
    public void unreadableSourceIsNotReportedSaved() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        File mv = new File(AppUrls.secondaryDir, "1797576945023.mv");
        mv.getParentFile().mkdirs();
        Mp4Muxer.createMp4File(mv.getPath());
        Mp4Muxer.mp4AddAACTrack(1024, new byte[] {0x12, 0x10}, 2);
        Mp4Muxer.mp4WriteAACData(new byte[] {1, 2, 3, 4}, 4, 0);
        Mp4Muxer.closeMp4File();
        // The draft is written and then deleted, so its path names a file that no longer exists.
        mv.delete();
        MySong song = new MySong();
        song.SongName = "Two Lanterns";
        // A single activity hosts all three dialogs in turn.
        android.app.Activity a = Host.launch(new Intent(app, LocalRecordActivity.class));
        // Task 0 saves m4a and task 1 saves mp3 from the path. Task 2 opens the m4a save with no
        // path, sets the path afterwards and runs AudioMuxTask on its own thread.
        for (int task = 0; task < 3; task++) {
            SaveWorksDialog dialog = new SaveWorksDialog(a);
            if (task == 0) dialog.showM4aWork(null, mv.getPath(), UserInfoManager.getInstance().getCurrentUser(), song);
            if (task == 1) dialog.showMp3Work(null, mv.getPath(), UserInfoManager.getInstance().getCurrentUser(), song);
            if (task == 2) {                                  // the MV pass after a download
                dialog.showM4aWork(null, null, UserInfoManager.getInstance().getCurrentUser(), song);
                dialog.setPath(mv.getPath());
                new Thread(new AudioMuxTask(dialog)).start();
            }
            for (int i = 0; i < 50 && dialog.isShowing(); i++) {
                Thread.sleep(100);
                Host.idle(100);
            }
            assertFalse("task " + task + " closed the dialog", dialog.isShowing());
            // The hint still shows its initial text, so the save was never reported as finished.
            assertEquals("Saving the work", dialog.getHintView().getText().toString());
            // No output file may be left behind after the failed save.
            assertFalse(new File(dialog.getOutFilePath()).exists());
        }
    }
}
