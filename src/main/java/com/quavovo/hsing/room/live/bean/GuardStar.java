package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A guard of a live anchor: the guarding user (knight_info), the guard level (guard_type), the
 * guard value gathered (guard), the state (status: 1 joined, 2 left) and when it ends
 * (expire_time, epoch milliseconds, as the dialog formats it).
 */
public class GuardStar implements Serializable {
    private static final long serialVersionUID = 1L;

    private int guard_type;
    private long expire_time;
    private int guard;
    private int status;
    private UserInfo knight_info;
    private UserInfo anchor_info;

    public int getGuard_type() {
        return guard_type;
    }

    public long getExpire_time() {
        return expire_time;
    }

    /** The guard value gathered. */
    public int getGuard() {
        return guard;
    }

    /** 1 joined, 2 left (GuardStarDialog.GuardStatus). */
    public int getStatus() {
        return status;
    }

    public UserInfo getKnight_info() {
        return knight_info;
    }

    /** The guarded anchor, when the answer lists the guards a user holds. */
    public UserInfo getAnchor_info() {
        return anchor_info;
    }

    static GuardStar parse(JSONObject o) {
        GuardStar star = new GuardStar();
        star.guard_type = o.optInt("guard_type");
        star.expire_time = o.optLong("expire_time");
        star.guard = o.optInt("guard");
        star.status = o.optInt("status");
        JSONObject knight = o.optJSONObject("knight_info");
        if (knight != null) star.knight_info = UserInfo.parseFromJson(knight);
        JSONObject anchor = o.optJSONObject("anchor_info");
        if (anchor != null) star.anchor_info = UserInfo.parseFromJson(anchor);
        return star;
    }

    /** The guard of an answer's response_data; null when the answer failed or holds none. */
    public static GuardStar parseContent(String content) throws JSONException {
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return null;
        JSONObject data = ResponseParser.getResponseData(response);
        return data == null ? null : parse(data);
    }

    /** The guards of an answer's response_data list; empty when the answer failed. */
    public static List<GuardStar> parseList(String content) throws JSONException {
        List<GuardStar> list = new ArrayList<>();
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return list;
        JSONArray array = ResponseParser.getResponseDataArray(response);
        if (array == null) {
            JSONObject data = ResponseParser.getResponseData(response);
            array = data == null ? null : data.optJSONArray("list");
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) list.add(parse(o));
            }
        }
        return list;
    }
}
