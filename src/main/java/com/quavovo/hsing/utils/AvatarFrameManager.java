/*
 * Keeps the current user's seat frame resource URL: it fetches the URL from the server, makes sure
 * the frame file is in the common SVGA directory, and pushes the URL to the room through
 * RoomFacade. fetchUserFrame posts a request, and a successful reply goes through
 * updateSeatResUrl. That method stores the URL, starts a download when the file is missing, and
 * calls applyAvatarFrame, which sends the change only inside a non-radio room and only when the
 * URL differs from the one the room already has. The loaded flag records whether a fetch has
 * succeeded, so fetchIfNotLoaded and load skip repeat requests. Every path lookup goes through
 * resolveAvatarPath, so looking up a missing file also starts its download.
 */
package com.quavovo.hsing.utils;

import JNI.pack.RoomFacade;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.download.DownloadManager;
import com.quavovo.hsing.download.DownloadTask;
import com.quavovo.hsing.download.listener.DownloadListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarFrameManager {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final AvatarFrameManager instance = new AvatarFrameManager();
    }

    public static AvatarFrameManager getInstance() {
        return AvatarFrameManager.InstanceHolder.instance;
    }

    private Random random = new Random();
    private LongSparseArray<String> pendingUrls = new LongSparseArray<>();
    private String seatResUrl;
    /**
     * Set to false when a fetch starts and to true only after a successful reply.
     */
    private boolean loaded;

    private AvatarFrameManager() {

    }

    /**
     * 下载头像框
     * @param resUrl 头像框的链接地址
     */
    public void downloadAvatar(String resUrl) {
        // The task is created with a DownloadListener, which is then cleared and replaced by
        // HsingDownloadListener, so only that listener receives this task's events. The file goes
        // into the common SVGA directory.
        DownloadTask targetTask = DownloadManager.createTask(resUrl, new DownloadListener(resUrl),
                StorageUtil.getCommonSvgaDir(),"",resUrl);
        targetTask.clearListeners();
        targetTask.addListener(new HsingDownloadListener(this,resUrl));
        targetTask.start();
    }

    /**
     * The URL is stored first so that applyAvatarFrame sends the new value. The path returned by
     * resolveAvatarPath is dropped here; the call is only made to start a download when the file
     * is missing. The room change is sent without waiting for that download.
     */
    public void updateSeatResUrl(String seatResUrl) {
        setSeatResUrl(seatResUrl);
        resolveAvatarPath(seatResUrl);
        applyAvatarFrame();
    }

    private void setSeatResUrl(String seatResUrl) {
        this.seatResUrl = seatResUrl;
    }

    /**
     * Sends nothing unless there is room info, a room that is not radio, and room info for the
     * current user.
     */
    private void applyAvatarFrame() {
        if (RoomFacade.getRoomInfo() == null) {
            return;
        }
        KRoom room = RoomDataManager.getInstance().getRoom();
        if (room == null || room.isRadio()) {
            return;
        }
        KRoomUserInfo userInfo = RoomFacade.getUserInfo(HSingApplication.getContext().getUid());
        if (userInfo == null) {
            return;
        }
        // With no props and no URL there is nothing to change from or to.
        if (userInfo.getPropers() == null && TextUtils.isEmpty(seatResUrl)) {
            return;
        }
        // If the room already holds this URL nothing is sent. If props exist but seatResUrl is
        // empty, this check fails and the empty URL is sent.
        if (userInfo.getPropers() != null && !TextUtils.isEmpty(seatResUrl) && seatResUrl.equals(userInfo.getPropers().getSeatResUrl())) {
            return;
        }

        // Nick and avatar are sent back unchanged from the room's user info; only the frame value
        // is new.
        RoomFacade.changeMyInfo(HSingApplication.getContext().getUid(), userInfo.getNick(),userInfo.getAvatar(),seatResUrl);
    }

    /**
     *  根据原先的下载路径获得下载到本地的文件路径
     */
    public String resolveAvatarPath(String seatResUrl) {

        String commonSvgaDir = StorageUtil.getCommonSvgaDir();
        // A null or empty URL returns null without touching the disk or starting a download.
        if (TextUtils.isEmpty(seatResUrl)) {
            return null;
        }
        try {
            // The file name is the text after the last '/', so "x/y/frame.svga" gives
            // "frame.svga". With no '/', lastIndexOf returns -1 and the whole string is used.
            String fileName = seatResUrl.substring(seatResUrl.lastIndexOf("/") + 1);
            File file = new File(commonSvgaDir, fileName);
            if (file.exists()) {
                return file.getAbsolutePath();
            } else {
                // Returns null while the file downloads, so callers must ask again later to get a
                // path.
                downloadAvatar(seatResUrl);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSeatResUrl() {
        return seatResUrl;
    }

    /**
     * 获取当前用户正在使用的头像框
     */
    public void fetchUserFrame() {
        // Reset first so that a failed fetch leaves loaded false and a later fetchIfNotLoaded
        // tries again.
        loaded = false;
        HashMap map = new HashMap<>();
        map.put("action","avatarFrame.GetUserUsing");
        map.put("uid", HSingApplication.getContext().getUid());
        map.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "avatarFrame.GetUserUsing", HttpRequest.HttpMethod.POST,
                map, (statusCode, response, requestId, extra) -> {
                    if (statusCode == 200) {
                        try {
                            JSONObject rsp = new JSONObject(response);
                            // getErrorMessage returns null when response_status is missing, and
                            // isEmpty treats that null as no error.
                            if (TextUtils.isEmpty(ResponseParser.getErrorMessage(rsp))) {
                                JSONObject data = ResponseParser.getResponseData(rsp);
                                if (data != null) {
                                    // optString gives "" when resource_url is absent.
                                    // updateSeatResUrl then starts no download, and the empty URL
                                    // reaches the room whenever the user already has props.
                                    updateSeatResUrl(data.optString("resource_url"));
                                    loaded = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, null);
    }

    /**
     * The request is skipped only after a successful fetch. While a fetch is still in flight,
     * loaded is false, so a second call sends another request.
     */
    public void fetchIfNotLoaded() {
        if (loaded) {
            return;
        }
        fetchUserFrame();
    }

    // ---- the names the screens use ----

    /** The user chose another seat frame (web page or mall). */
    public void selectFrame(String seatResUrl) {
        updateSeatResUrl(seatResUrl);
    }

    public void updateAvatarFrame(String seatResUrl) {
        // Same as selectFrame.
        updateSeatResUrl(seatResUrl);
    }

    /** Fetches the frame the user wears again. */
    public void refresh() {
        fetchUserFrame();
    }

    /** On entering a room: the frame is fetched unless it is known already. */
    public void load() {
        fetchIfNotLoaded();
    }

    /** The local file of a frame (or other SVGA) resource, or null while it downloads. */
    public String getLocalPath(String resUrl) {
        return resolveAvatarPath(resUrl);
    }

    public String getPath(String resUrl) {
        // Same as getLocalPath, including starting a download when the file is missing.
        return resolveAvatarPath(resUrl);
    }

    public String getResourcePath(String resUrl) {
        return resolveAvatarPath(resUrl);
    }
}
