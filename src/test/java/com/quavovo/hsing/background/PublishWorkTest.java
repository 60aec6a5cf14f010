/*
 * Publishing a saved recording is tested end to end. Each test starts the in-process host, signs
 * in, stores a MySong through savedSong and passes it to SongUploader.startUpload. It then polls
 * for the outcome, sleeping so the upload can progress and idling the host so posted work runs.
 * The outcome is read from the local row's isUpLoad, from SongUploader's static uploadState, or
 * from the server's GetMySong listing. The song's files live in AppUrls.secondaryDir, named after
 * its timeSpan.
 */
package com.quavovo.hsing.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StorageUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved recording is published through SongUploader's multipart UploadSong and comes back in GetMySong. */
@RunWith(RobolectricTestRunner.class)
public class PublishWorkTest {

    /**
     * With withFile set, a 4096-byte zero-filled "<timeSpan>.hsing" file is written before the row
     * is saved, so the upload finds both.
     */
    private static MySong savedSong(boolean withFile) throws Exception {
        MySong song = new MySong();
        // timeSpan is both the stem of every file name and the key findByTimeSpan looks the row up
        // by.
        song.timeSpan = System.currentTimeMillis();
        song.SongName = "Paper Boats";
        song.setSongID(101);
        song.mScore = "7200";
        song.mShowScore = true;
        if (withFile) {
            // The directory must exist before FileOutputStream opens the file, or the open throws
            // FileNotFoundException.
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
        // The description carries the timeSpan so the listing check matches only this run's work,
        // not one left by an earlier run.
        String desc = "evening take " + song.timeSpan;
        new SongUploader().startUpload(song, desc, 0, "#rainy", false);
        MySong row = null;
        // The loop runs at most 100 rounds of a 50 ms sleep plus 50 ms of host idling, and it
        // stops as soon as the row reads UPLOADED.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            Host.idle(50);
            row = LocalSongManager.getInstance().findByTimeSpan(song.timeSpan);
            if (row != null && row.isUpLoad == MySong.UPLOADED) break;
        }
        assertEquals("local row marked uploaded", MySong.UPLOADED, row.isUpLoad);
        // The listing is fetched for uid 10001 as both owner and viewer, with the session's
        // current token, and decoded as UTF-8.
        String body = new String(new URL("http://act.hsing.test/index.php?action=GetMySong&uid=10001&token="
                + HSingApplication.getInstance().getToken() + "&selfUid=10001&count=50").openStream().readAllBytes(), "UTF-8");
        assertTrue(body, body.contains(desc));
    }

    @Test
    public void missingSongFileStopsBeforeSending() throws Exception {
        Host.start();
        Host.signIn("+886-912345678", "123456");
        // No .hsing file is written, so the upload has nothing to send.
        MySong song = savedSong(false);
        new SongUploader().startUpload(song, "no file", 0, "", false);
        // The wait ends when uploadState exists and reports parseFailed, or after 50 rounds.
        for (int i = 0; i < 50 && (SongUploader.uploadState == null || !SongUploader.uploadState.parseFailed); i++) {
            Thread.sleep(50);
            Host.idle(50);
        }
        assertTrue("upload refused without its file", SongUploader.uploadState.parseFailed);
        // The row stays UPLOADING: the failure does not move it back or on.
        assertEquals(MySong.UPLOADING, LocalSongManager.getInstance().findByTimeSpan(song.timeSpan).isUpLoad);
    }

    /** With the cloud path on, a duet launch MV (mode 2) sends its .mv as the video, the bare-named lyric only as the lyric. */
    @Test
    public void cloudDuetMvSendsItsVideo() throws Exception {
        Host.start();
        Host.signIn("+886-912345678", "123456");
        // This configuration flag selects the cloud MV path the test covers.
        ReportUtil.getConfig().ucloudMvEnabled = 1;
        MySong song = savedSong(true);
        song.type = 1;
        song.mode = 2;
        byte[] video = "the MV's frames".getBytes("UTF-8");
        // The .mv file holds a known byte string so the downloaded work can be compared byte for
        // byte at the end.
        Files.write(new File(AppUrls.secondaryDir, song.timeSpan + ".mv").toPath(), video);
        // The file with the bare timeSpan name and no extension holds a single lyric line.
        Files.write(new File(AppUrls.secondaryDir, String.valueOf(song.timeSpan)).toPath(), "[00:01.00]la".getBytes("UTF-8"));
        new File(StorageUtil.getConverDir()).mkdirs();
        // A 64-byte cover image is placed in the cover directory under the same timeSpan name.
        Files.write(new File(StorageUtil.getConverDir(), song.timeSpan + ".jpg").toPath(), new byte[64]);
        String desc = "duet launch " + song.timeSpan;
        new SongUploader().startUpload(song, desc, 0, "", false);
        JSONObject work = null;
        // Each round fetches the listing again and keeps the entry whose JSON contains this run's
        // description.
        for (int i = 0; i < 100 && work == null; i++) {
            Thread.sleep(50);
            Host.idle(50);
            JSONArray works = new JSONObject(new String(new URL("http://act.hsing.test/index.php?action=GetMySong&uid=10001&token="
                    + HSingApplication.getInstance().getToken() + "&selfUid=10001&count=50").openStream().readAllBytes(), "UTF-8")).getJSONArray("response_data");
            for (int k = 0; k < works.length(); k++) if (works.getJSONObject(k).toString().contains(desc)) work = works.getJSONObject(k);
        }
        // A match with the .mv bytes shows the video was sent, rather than the 4096 zero bytes of
        // the .hsing file.
        assertArrayEquals(video, new URL(work.getString("song_url")).openStream().readAllBytes());
    }
}
