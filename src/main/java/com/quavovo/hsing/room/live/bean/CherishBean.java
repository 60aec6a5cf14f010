/*
 * Gson fills the private fields straight from JSON keys that match the field names, and
 * parseInGroup turns a whole answer into a list. set_auto is the only setter; it changes the renew
 * flag in place.
 */
package com.quavovo.hsing.room.live.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A fan group the user is in: the group, its anchor, and whether it renews itself (is_auto 1). */
public class CherishBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int gid;
    private String group_name;
    private int level;
    private int is_auto;
    private UserInfo anchor_info;

    /** The groups of an answer's response_data list; empty when the answer failed. */
    public static List<CherishBean> parseInGroup(String content) throws JSONException {
        JSONObject response = new JSONObject(content);
        // A failed answer yields a fresh empty list rather than throwing; malformed JSON still
        // throws JSONException from the constructor above.
        if (!ResponseParser.isSuccess(response)) return new ArrayList<>();
        JSONArray array = ResponseParser.getResponseDataArray(response);
        if (array == null) return new ArrayList<>();
        List<CherishBean> list = new Gson().fromJson(array.toString(), new TypeToken<List<CherishBean>>() {}.getType());
        // Gson can return null, so this fallback keeps the result non-null.
        return list != null ? list : new ArrayList<CherishBean>();
    }

    public int getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 1 means auto-renew is on; CherishAdapter turns its switch on for exactly that value.
     */
    public int is_auto() {
        return is_auto;
    }

    public void set_auto(int isAuto) {
        this.is_auto = isAuto;
    }

    public UserInfo getAnchor_info() {
        return anchor_info;
    }
}
