package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.UserInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A viewer of a live contribution rank: the viewer, the coins given, the place (user_rank_seq,
 * 0 when not ranked), whether on the rank, and the coins still needed to get on it.
 */
public class LiveRoomContributeAudience implements Serializable {
    private static final long serialVersionUID = 1L;

    private UserInfo mUserInfo;
    private long contrib_coins;
    private int user_rank_seq;
    private boolean user_on_rank;
    private long user_rank_mission;

    static LiveRoomContributeAudience parse(JSONObject o) {
        LiveRoomContributeAudience audience = new LiveRoomContributeAudience();
        JSONObject uinfo = o.optJSONObject("uinfo");
        audience.mUserInfo = UserInfo.parseFromJson(uinfo != null ? uinfo : o);
        audience.contrib_coins = o.optLong("contrib_coins");
        audience.user_rank_seq = o.optInt("user_rank_seq");
        audience.user_on_rank = o.optBoolean("user_on_rank");
        audience.user_rank_mission = o.optLong("user_rank_mission");
        return audience;
    }

    public UserInfo getMUserInfo() {
        return mUserInfo;
    }

    public long getContrib_coins() {
        return contrib_coins;
    }

    public int getUser_rank_seq() {
        return user_rank_seq;
    }

    public Boolean getUser_on_rank() {
        return user_on_rank;
    }

    public long getUser_rank_mission() {
        return user_rank_mission;
    }
}
