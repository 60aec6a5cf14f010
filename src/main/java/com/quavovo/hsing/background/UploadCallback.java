/*
 * Handles the HTTP side of an upload started by SongUploader. It throttles progress into
 * SongUploader.progressState, and on the final reply it fills in and posts the shared
 * SongUploader.uploadState. On success it copies the uploaded media into tempDir under the server
 * id and deletes local leftovers. It also marks the song uploaded, raises the stored song count
 * and saves the returned item in FriendsCircleDao. A status with a code, a parse error and a
 * non-200 reply are each reported through ReportUtil.
 */
package com.quavovo.hsing.background;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements HttpRequest.ResponseListener {
    UploadCallback(SongUploader owner, MySong song) {
        this.owner = owner;
        this.song = song;
    }

    final SongUploader owner;
    final MySong song;

    @Override
    public void onStart() {
        // Resetting here means the first update more than 300 ms after start, with any progress
        // above 0, gets posted.
        SongUploader.lastProgressTime = System.currentTimeMillis();
        SongUploader.lastProgress = 0f;
    }

    @Override
    public void onProgress(long total, long current) {
        // progress is a fraction: 512 of 2048 bytes gives 0.25.
        float progress = current * 1.0f / total;
        long now = System.currentTimeMillis();
        // An update is posted only if more than 300 ms have passed since the last posted one and
        // the fraction has grown. A value of 0.30 arriving 100 ms after a post of 0.25 is dropped.
        if (now - SongUploader.lastProgressTime > 300 && progress > SongUploader.lastProgress) {
            SongUploader.lastProgressTime = now;
            SongUploader.lastProgress = progress;
            SongUploader.progressState.extraB = progress;
            EventBus.getDefault().post(SongUploader.progressState);
        }
    }

    @Override
    public void onResponse(int responseCode, String response, int resultFlag, Object tag) {
        if (responseCode == 200) {
            // Any 200 reply clears uploadingSongId, including one whose status reports an error.
            HSingApplication.uploadingSongId = 0;
            try {
                JSONObject rootObject = new JSONObject(response);
                JSONObject check = rootObject.getJSONObject("response_status");
                // a "code" in the status marks a rejected upload
                if (check.has("code")) {
                    int error = check.getInt("code");
                    ReportUtil.reportEventType("upload_works_fail", ResourceHelper.getInstance().getString(R.string.upload_fail) + error);
                    // payload gets the server's error code. errorMessage is set only when the
                    // status also carries error text.
                    SongUploader.uploadState.payload = error;
                    if (check.has("error")) {
                        String msg = check.getString("error");
                        SongUploader.uploadState.errorMessage = msg;
                    }
                } else {
                    JSONObject data = rootObject.getJSONObject("response_data");
                    int id = data.getInt("id");
                    song.UploadId = id;
                    // The .mv file takes precedence. If it exists, it is copied as id.mv and both
                    // local files are deleted. Otherwise an existing .hsing is copied as id.hsing.
                    // With id 42 and only a .hsing file, the result is tempDir/42.hsing.
                    File mvFile = new File(AppUrls.secondaryDir, song.timeSpan + ".mv");
                    File ufFile = new File(AppUrls.secondaryDir, song.timeSpan + ".hsing");

                    String suffix = ".hsing";
                    if (mvFile.exists()) {
                        suffix = ".mv";
                    }
                    File dest = new File(AppUrls.tempDir, id + suffix);
                    if (mvFile.exists()) {
                        StorageUtil.copyFile(mvFile.getPath(), dest.getPath());
                        mvFile.delete();
                        ufFile.delete();
                    } else if (ufFile.exists()) {
                        StorageUtil.copyFile(ufFile.getPath(), dest.getPath());
                        ufFile.delete();
                    }

                    // Deletes the file at the path built from secondaryDir and the timeSpan, and
                    // the cover image named by the timeSpan.
                    StorageUtil.deleteFile(AppUrls.secondaryDir + owner.song.timeSpan);
                    StorageUtil.deleteFile(StorageUtil.getConverDir() + "/" + owner.song.timeSpan + ".jpg");

                    song.isUpLoad = 1;
                    LocalSongManager.getInstance(HSingApplication.getInstance()).updateSong(song);

                    // A negative stored count restarts at 1; otherwise it grows by one, so 4
                    // becomes 5.
                    int userSongCount = UserPrefs.getInstance().getMusicAmount();
                    if (userSongCount < 0) {
                        UserPrefs.getInstance().setMusicAmount(1);
                    } else {
                        UserPrefs.getInstance().setMusicAmount(userSongCount + 1);
                    }

                    SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(data);
                    FriendsCircleDao.getInstance(HSingApplication.getInstance()).saveItem(item);

                    // extraA carries the song URL and extraB the saved item for listeners of the
                    // success event.
                    SongUploader.uploadState.showToast = true;
                    SongUploader.uploadState.extraA = item.mSong.getSongUrl();
                    SongUploader.uploadState.extraB = item;

                    ReportUtil.reportRegisterRetention(new int[]{R.string.se_publish, R.string.sec_publish, R.string.fir_publish});
                    if (song.recordType == 1) {
                        ReportUtil.reportEventType("kroom_upload_artwork", "kroom_upload_artwork");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                SongUploader.uploadState.parseFailed = true;
                SongUploader.uploadState.payload = 11161853;
                ReportUtil.reportEventType("upload_works_fail", ResourceHelper.getInstance().getString(R.string.upload_fail)+ " : " +response);
            }
            EventBus.getDefault().post(SongUploader.uploadState);
        } else {
            HSingApplication.uploadingSongId = 0;
            // On a non-200 reply, the song is marked 0 (not uploaded) in the database, and payload
            // is the negated HTTP code, so 500 becomes -500.
            song.isUpLoad = 0;
            LocalSongManager.getInstance(HSingApplication.getInstance()).updateSong(song);
            SongUploader.uploadState.netInvalid = true;
            SongUploader.uploadState.payload = -responseCode;
            EventBus.getDefault().post(SongUploader.uploadState);
            ReportUtil.reportEventType("upload_works_fail", ResourceHelper.getInstance().getString(R.string.upload_fail)+ "-100");
        }
    }
}
