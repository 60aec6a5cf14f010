package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A guard of a live anchor: the guarding user (knight_info) and the guard level (guard_type). */
public class GuardStar implements Serializable {
    private static final long serialVersionUID = 1L;

    private int guard_type;
    private long expire_time;
    private UserInfo knight_info;

    public int getGuard_type() {
        return guard_type;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public UserInfo getKnight_info() {
        return knight_info;
    }

    static GuardStar parse(JSONObject o) {
        GuardStar star = new GuardStar();
        star.guard_type = o.optInt("guard_type");
        star.expire_time = o.optLong("expire_time");
        JSONObject knight = o.optJSONObject("knight_info");
        if (knight != null) star.knight_info = UserInfo.parseFromJson(knight);
        return star;
    }

    /** The guard of an answer's response_data; null when the answer failed or holds none. */
    public static GuardStar parseContent(String content) throws JSONException {
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return null;
        JSONObject data = ResponseParser.getData(response);
        return data == null ? null : parse(data);
    }

    /** The guards of an answer's response_data list; empty when the answer failed. */
    public static List<GuardStar> parseList(String content) throws JSONException {
        List<GuardStar> list = new ArrayList<>();
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return list;
        JSONArray array = ResponseParser.getDataArray(response);
        if (array == null) {
            JSONObject data = ResponseParser.getData(response);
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
