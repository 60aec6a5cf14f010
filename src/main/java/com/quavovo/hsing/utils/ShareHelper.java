/*
 * Tells the server that a song or a room was shared and, for some song sources, reports an
 * analytics click. The constructor used decides the branch in share: a non-zero songId sends
 * ShareMessage for the song, and otherwise shareRoomMessage is sent for the room. The key is a
 * SHA-1 hash of a fixed prefix, the uid, the id and the token.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class ShareHelper {
    private int songId;
    private int roomId;
    private int roomType;
    private String songType;
    /**
     * The default of -1 matches none of the reporting sources, so a helper built without a source
     * never sends a click report.
     */
    private int source = -1;

    public ShareHelper(int songId) {
        this.songId = songId;
    }

    public ShareHelper(int source, SongFriendsCircleItem item) {
        this.songId = item.mSong.SongId;
        this.source = source;
        if (item.mType == 1) {
            // Maps the item to a song_type code: type 1 gives "3" for mode 0 and "4" otherwise,
            // and any other type gives "0" or "1" the same way.
            this.songType = item.mMode == 0 ? "3" : "4";
        } else {
            this.songType = item.mMode == 0 ? "0" : "1";
        }
    }

    public ShareHelper(int roomType, int roomId) {
        this.roomType = roomType;
        this.roomId = roomId;
    }

    public void share(int type) {
        String action;
        HashMap<String, Object> params = new HashMap<>();
        // The room constructor leaves songId at 0, so it always takes the room branch; a song
        // whose id is 0 would take it as well.
        if (this.songId != 0) {
            params.put("sid", this.songId);
            params.put("key", HashUtils.hash("hsing" + HSingApplication.getContext().getUid() + this.songId + HSingApplication.getContext().getToken(), "SHA-1"));
            action = "ShareMessage";
        } else {
            params.put("room_type", this.roomType);
            params.put("roomid", this.roomId);
            params.put("key", HashUtils.hash("hsing" + HSingApplication.getContext().getUid() + this.roomId + HSingApplication.getContext().getToken(), "SHA-1"));
            action = "shareRoomMessage";
        }
        params.put("action", action);
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        params.put("type", type);
        // No listener is passed, so the request's result and any failure are ignored.
        HttpRequest.request(AppUrls.indexPhpUrl, action,
                HttpRequest.HttpMethod.POST, params, null, 0, null);

        // Only sources 8, 3, 2, 1 and 7 report a click. Each maps to its own click_content text,
        // and sid and song_type are sent as strings.
        if (source == 8 || source == 3 || source == 1 || source == 7 || source == 2) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("sid", songId + "");
            kv.put("song_type", songType);
            if (source == 8) {
                kv.put("click_content", "首页发现-发现-分享成功");
            } else if (source == 3) {
                kv.put("click_content", "首页发现-歌友圈-分享成功");
            } else if (source == 2) {
                kv.put("click_content", "收藏-分享成功");
            } else if (source == 1) {
                kv.put("click_content", "个人主页-分享成功");
            } else if (source == 7) {
                kv.put("click_content", "家族主页-分享成功");
            }
            ReportUtil.trackAppClick(kv);
        }
    }

    /** A share on the given channel went through; it is reported. */
    public void onShareSuccess(int type) {
        share(type);
    }
}
