package com.quavovo.hsing.room.live.bean;

import com.google.gson.Gson;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's place in an anchor's fan (cherish) group: the group, the user's level, time
 * together (accompany, toward next_threshold), this month's contribution, the guard level,
 * whether the membership renews itself (is_auto 1), and the fan's profile (fans_detail).
 * in_group 0 means the user is not in the group; uid 0 an empty answer.
 */
public class CherishFansInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private int gid;
    private String group_name;
    private int in_group;
    private int level;
    private int fans_level;
    private int winner_rank;
    private int guard_type;
    private int accompany;
    private String acc_accompany;
    private int next_threshold;
    private int month_cont;
    private String expire_time;
    private int is_auto;
    private UserInfo fans_detail;

    /** The fan info of an answer's response_data; an empty one when the answer failed. */
    public static CherishFansInfo parseContent(String content) throws JSONException {
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return new CherishFansInfo();
        JSONObject data = ResponseParser.getResponseData(response);
        if (data == null) return new CherishFansInfo();
        return new Gson().fromJson(data.toString(), CherishFansInfo.class);
    }

    public int getUid() {
        return uid;
    }

    public int getGid() {
        return gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getIn_group() {
        return in_group;
    }

    public int getLevel() {
        return level;
    }

    public int getFans_level() {
        return fans_level;
    }

    public int getWinner_rank() {
        return winner_rank;
    }

    public int getGuard_type() {
        return guard_type;
    }

    public int getAccompany() {
        return accompany;
    }

    public String getAcc_accompany() {
        return acc_accompany;
    }

    public int getNext_threshold() {
        return next_threshold;
    }

    public int getMonth_cont() {
        return month_cont;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public int is_auto() {
        return is_auto;
    }

    public void set_auto(int isAuto) {
        this.is_auto = isAuto;
    }

    public UserInfo getFans_detail() {
        return fans_detail;
    }
}
