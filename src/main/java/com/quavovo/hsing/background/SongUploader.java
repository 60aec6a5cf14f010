/*
 * Uploads a recorded song or MV for the current user. startUpload saves its arguments for retry
 * and passes an UploadRunnable to ThreadManager.executeLong, which runs uploadSong. uploadSong
 * first replaces the static BusEvents and marks the song as uploading. When the config switch for
 * the song's kind is on, it hands off to UploadManager or SongUploadManager. Otherwise it builds a
 * signed multipart POST whose progress and reply go to UploadCallback. The static events are
 * shared by all instances and by UploadCallback, and each upload replaces them.
 */
package com.quavovo.hsing.background;

import android.os.Build;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.HashUtil;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.ucloud.UploadManager;
import com.quavovo.hsing.utils.ucloud.SongUploadManager;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SongUploader {
    /**
     * Progress throttling state: UploadCallback.onStart resets it and onProgress updates it. Being
     * static, it is shared by all uploads.
     */
    static long lastProgressTime = System.currentTimeMillis();
    static float lastProgress = 0f;

    MySong song;
    private String desc;
    private String topic;
    private int syncFamily;
    private int privacy;
    /**
     * When true, no .hsing song file is attached, and retry reuses the saved song object instead
     * of reloading it.
     */
    private boolean skipSongFile;

    /**
     * uploadState carries the final result, doneState is posted as an upload begins, and
     * progressState carries progress fractions. All three are created by initStates.
     */
    public static BusEvent uploadState;
    public static BusEvent doneState;
    public static BusEvent progressState;

    public static BusEvent getUploadState() {
        return uploadState;
    }

    public static BusEvent getProgressState() {
        return progressState;
    }

    /**
     * Fresh objects ensure flags such as parseFailed, netInvalid or payload from an earlier upload
     * don't carry over. Anyone still holding an old object keeps its old values.
     */
    public static void initStates() {
        uploadState = new BusEvent(204);
        doneState = new BusEvent(210);
        progressState = new BusEvent(207);
    }

    /**
     * Reruns the last upload with the saved desc, syncFamily and topic. Without skipSongFile, the
     * song is reloaded from LocalSongManager by timeSpan, its saved privacy is restored and desc
     * is taken from the stored song. If no song is found, only a failure toast is shown.
     */
    public void retry() {
        if (skipSongFile) {
            startUpload(song, desc, syncFamily, topic, skipSongFile);
        } else {
            MySong found = LocalSongManager.getInstance(HSingApplication.getInstance()).findByTimeSpan(song.timeSpan);
            if (found != null) {
                song = found;
                song.privacy = privacy;
                desc = song.desc;
                startUpload(song, desc, syncFamily, topic, skipSongFile);
            } else {
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.upload_fail);
            }
        }
    }

    /**
     * retry reads the fields set here, so it depends on an earlier call. privacy is captured now
     * so retry can put it back on a reloaded copy of the song.
     */
    public void startUpload(MySong song, String desc, int syncFamily, String topic, boolean skipSongFile) {
        this.song = song;
        this.desc = desc;
        this.topic = topic;
        this.syncFamily = syncFamily;
        this.privacy = song.privacy;
        this.skipSongFile = skipSongFile;
        ThreadManager.getInstance().executeLong(new UploadRunnable(this, song, desc, syncFamily, topic, skipSongFile));
    }

    void uploadSong(MySong song, String desc, int syncFamily, String topic, boolean skipSongFile) {
        initStates();
        // extraB lets listeners of the start event reach this uploader, for example to call retry.
        doneState.extraB = this;
        EventBus.getDefault().post(doneState);

        // isUpLoad 2 marks the song as in progress in the local database. UploadCallback sets it
        // to 1 on success or 0 on a non-200 reply.
        song.isUpLoad = 2;
        LocalSongManager.getInstance(HSingApplication.getInstance()).updateSong(song);
        // UploadCallback resets uploadingSongId to 0 when the server answers.
        HSingApplication.uploadingSongId = song.timeSpan;
        // When the matching cloud switch is 1, the upload goes to UploadManager (type 1) or
        // SongUploadManager (other types), and nothing below runs.
        if (this.song.type == 1) {
            if (ReportUtil.getConfig().ucloudMvEnabled == 1) {
                UploadManager.getInstance().setUploadItems(progressState, uploadState);
                UploadManager.getInstance().uploadFile(song, desc, syncFamily, topic, skipSongFile);
                return;
            }
        } else {
            if (ReportUtil.getConfig().ucloudSongEnabled == 1) {
                SongUploadManager.getInstance().setUploadItems(progressState, uploadState);
                SongUploadManager.getInstance().uploadFile(song, desc, syncFamily);
                return;
            }
        }

        // Attaches the song to both events so listeners know which recording a result or progress
        // value belongs to.
        uploadState.extraC = song;
        progressState.extraC = song;

        JSONObject deviceObject = new JSONObject();
        try {
            deviceObject.put("system", "Android "+ Build.VERSION.RELEASE);
            deviceObject.put("brand", Build.BRAND);
            deviceObject.put("model", Build.MODEL);
            ItemKey networkInfo = NetworkUtils.getNetworkInfo();
            if (networkInfo != null) {
                // A networkInfo row of 2 is reported as "mobile" and any other row as "wifi". With
                // no network info the key is left out.
                deviceObject.put("network", networkInfo.row == 2 ? "mobile" : "wifi");
            }
            deviceObject.put("version", AppInfo.getVersionName(HSingApplication.getInstance()));
            deviceObject.put("headset", song.headset == 1);
            deviceObject.put("volume", song.volume);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error while building device info ends the upload, posting uploadState with
            // parseFailed before any request is made.
            uploadState.parseFailed = true;
            EventBus.getDefault().post(uploadState);
            return;
        }

        String action = null;
        int mode = song.mode;
        // type 1 is an MV upload
        if (song.type == 1) {
            action = "UploadMV";
            // For MVs, the mode sent as "type" is shifted by 3, so mode 1 is sent as 4. song.mode
            // itself is unchanged, so the switch below still tests the original value.
            mode += 3;
        } else {
            action = "UploadSong";
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("uid", "" + HSingApplication.getInstance().getUserId());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        params.put("name", song.SongName);
        params.put("desc", desc);
        params.put("device", deviceObject.toString());
        params.put("musicId", song.getSongID());
        params.put("type", mode);
        params.put("privacy", song.privacy);
        params.put("isSyncFamily", syncFamily);
        params.put("start_millisecond", song.mvOffset);
        params.put("topic_str", topic);

        long now = System.currentTimeMillis();
        // rand and _t share one timestamp, and rand salts both the score signature and the pn
        // hash.
        String rand = "hsing"+now;
        params.put("_t", now);
        // signed score payload ("sc") and a hash over the request fields ("pn")
        try {
            // The score is -1 when mShowScore is false. The (Object) casts make the conditional
            // yield an Object, so each branch is concatenated as its own value.
            String pointString = "{\"score\":" + (song.mShowScore ? (Object) song.mScore : (Object) Integer.valueOf(-1)) + ",\"uid\":" + HSingApplication.getInstance().getUserId() + ",\"musicId\":" + song.getSongID() + "}";
            String pointsign = HashUtils.sign(pointString, rand);
            String encodedpoint = com.google.android.gms.common.util.Base64Utils.encode(pointsign.getBytes());
            params.put("sc", encodedpoint);
            // pn hashes rand, user id, device JSON, song name, encoded score and music id in this
            // order. Changing any of them or their order changes the hash.
            String pn = rand + HSingApplication.getInstance().getUserId() + deviceObject.toString() + song.SongName + encodedpoint + song.getSongID();
            pn = HashUtil.hash(pn);
            params.put("pn", pn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-MV songs send the local cover file for this timeSpan if one exists, or else the
        // cover value stored on the song. MVs send their cover as cover_img further down.
        if (song.type != 1) {
            File coverFile = new File(StorageUtil.getConverDir() + "/" + this.song.timeSpan + ".jpg");
            if (coverFile.exists()) {
                params.put("song_cover_file", coverFile);
            } else {
                params.put("song_cover", song.mMusicCover);
            }
        }
        switch (song.mode) {
            case 1:
                // Mode 1 adds the chorus id.
                params.put("chorus_id", song.chorusId);
                break;
            case 2:
                // Mode 2 needs a chorus lyric file named by timeSpan. If it is missing, it is
                // copied from this song's lyric mark file. If it is still missing, the upload
                // stops with parseFailed posted.
                File realFile = new File(AppUrls.secondaryDir, String.valueOf(song.timeSpan));
                if (!realFile.exists()) {
                    File lyricMarkFile = new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + this.song.getSongID());
                    if (lyricMarkFile.exists()) {
                        StorageUtil.copyFile(lyricMarkFile.getPath(), realFile.getPath());
                    }
                }

                if (!realFile.exists()) {
                    uploadState.parseFailed = true;
                    EventBus.getDefault().post(uploadState);
                    return;
                } else {
                    params.put("chorusLyric", realFile);
                }
                break;
        }
        // Every required file follows the same rule: if it is missing, uploadState is posted with
        // parseFailed and nothing is sent. An MV needs both the .mv file and the cover image.
        if (!skipSongFile) {
            File songFile = new File(AppUrls.secondaryDir, song.timeSpan + ".hsing");
            if (!songFile.exists()) {
                uploadState.parseFailed = true;
                EventBus.getDefault().post(uploadState);
                return;
            } else {
                params.put("song", songFile);
            }
        }

        if (song.type == 1) {
            File mvFile = new File(AppUrls.secondaryDir, song.timeSpan + ".mv");
            if (!mvFile.exists()) {
                uploadState.parseFailed = true;
                EventBus.getDefault().post(uploadState);
                return;
            } else {
                params.put("mv", mvFile);
            }

            File coverImage = new File(StorageUtil.getConverDir(), song.timeSpan + ".jpg");
            if (!coverImage.exists()) {
                uploadState.parseFailed = true;
                EventBus.getDefault().post(uploadState);
                return;
            } else {
                params.put("cover_img", coverImage);
            }
        }
        // UploadCallback receives both progress and the final reply, with the song passed along so
        // it can update the same record.
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, params, new UploadCallback(this, song), 0, null, null, 1200, false, true, true);
    }
}
