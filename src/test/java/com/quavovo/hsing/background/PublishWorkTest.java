package com.quavovo.hsing.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppUrls;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved recording is published through SongUploader's multipart UploadSong and comes back in GetMySong. */
@RunWith(RobolectricTestRunner.class)
public class PublishWorkTest {

    private static MySong savedSong(boolean withFile) throws Exception {
        MySong song = new MySong();
        song.timeSpan = System.currentTimeMillis();
        song.SongName = "Paper Boats";
        song.setSongID(101);
        song.mScore = "7200";
        song.mShowScore = true;
        if (withFile) {
            new File(AppUrls.secondaryDir).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(AppUrls.secondaryDir, song.timeSpan + ".hsing"))) {
                out.write(new byte[4096]);
            }
        }
        LocalSongManager.getInstance(HSingApplication.getInstance()).saveSong(song);
        return song;
    }

    @Test
    public void savedRecordingIsPublished() throws Exception {
        Host.start();
        Host.signIn("+886-912345678", "123456");
        MySong song = savedSong(true);
        String desc = "evening take " + song.timeSpan;
        new SongUploader().startUpload(song, desc, 0, "#rainy", false);
        MySong row = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            Host.idle(50);
            row = LocalSongManager.getInstance().findByTimeSpan(song.timeSpan);
            if (row != null && row.isUpLoad == MySong.UPLOADED) break;
        }
        assertEquals("local row marked uploaded", MySong.UPLOADED, row.isUpLoad);
        String body = new String(new URL("http://act.hsing.test/index.php?action=GetMySong&uid=10001&token="
                + HSingApplication.getInstance().getToken() + "&selfUid=10001&count=50").openStream().readAllBytes(), "UTF-8");
        assertTrue(body, body.contains(desc));
    }

    @Test
    public void missingSongFileStopsBeforeSending() throws Exception {
        Host.start();
        Host.signIn("+886-912345678", "123456");
        MySong song = savedSong(false);
        new SongUploader().startUpload(song, "no file", 0, "", false);
        for (int i = 0; i < 50 && (SongUploader.uploadState == null || !SongUploader.uploadState.parseFailed); i++) {
            Thread.sleep(50);
            Host.idle(50);
        }
        assertTrue("upload refused without its file", SongUploader.uploadState.parseFailed);
        assertEquals(MySong.UPLOADING, LocalSongManager.getInstance().findByTimeSpan(song.timeSpan).isUpLoad);
    }
}
