package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

/**
 * The song library's lists. Each answer is posted on the event bus with its raw JSON in extraB
 * and showToast set when it came: 9003 the chorus list, 9005 a list by type, 9007 a list by
 * tag, 9006 the songbook, 9008 the library's entries.
 */
public class SongRequestManager {
    private static final SongRequestManager instance = new SongRequestManager();

    public static SongRequestManager getInstance() {
        return instance;
    }

    private void request(String action, HashMap<String, Object> params, final int code) {
        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("lang", LanguageUtils.getLanguage());
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.GET, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    EventBus.BusEvent event = new EventBus.BusEvent(code);
                    event.showToast = statusCode == 200;
                    event.extraB = responseInfo;
                    EventBus.getDefault().post(event);
                }, code, null);
    }

    /** A page of the chorus accompaniments. */
    public void requestPage(int offset, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("num", pageSize);
        request("song.getChorusList", params, 9003);
    }

    /** A page of the accompaniments of a type (hot, new, ...). */
    public void requestPageByType(int offset, int pageSize, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("num", pageSize);
        params.put("type", type);
        request("song.getMusicList", params, 9005);
    }

    /** A page of the accompaniments of a tag of a kind (language, singer, ...). */
    public void requestPageByTag(int offset, int pageSize, String kind, int tagId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("num", pageSize);
        params.put("kind", kind);
        params.put("tag_id", tagId);
        request("song.getMusicListByTag", params, 9007);
    }

    /** The songbook's sections; source 1 for the rooms, 0 for the library. */
    public void requestSongbook(int source) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", source);
        request("song.getSongbook", params, 9006);
    }

    /** The library's entry configuration (the song library screen asks for it when it opens). */
    public void release() {
        request("song.getMusicEntryConf", new HashMap<>(), 9008);
    }
}
