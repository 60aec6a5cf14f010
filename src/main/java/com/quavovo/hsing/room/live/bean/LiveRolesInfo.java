/*
 * Parses a manager-list answer. parseContent checks the status and response_data by hand, then
 * lets Gson map the data object onto a fresh LiveRolesInfo and copies over only its ulist.
 */
package com.quavovo.hsing.room.live.bean;

import com.google.gson.Gson;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The managers of a live room (response_data "ulist"). */
public class LiveRolesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<UserInfo> ulist = new ArrayList<>();

    public List<UserInfo> getUlist() {
        return ulist;
    }

    /** The managers of an answer; an empty list when the answer failed. */
    public static LiveRolesInfo parseContent(String content) throws JSONException {
        LiveRolesInfo info = new LiveRolesInfo();
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return info;
        JSONObject data = ResponseParser.getResponseData(response);
        if (data == null) return info;
        LiveRolesInfo parsed = new Gson().fromJson(data.toString(), LiveRolesInfo.class);
        // If Gson yields null or a null ulist, the empty default list stays, so getUlist never
        // returns null.
        if (parsed != null && parsed.ulist != null) info.ulist = parsed.ulist;
        return info;
    }
}
