package com.quavovo.hsing.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The reward of a rank place: what (name, picture) and how many. */
public class RankReward implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mName;
    public String mImg;
    public int mNum;

    public static RankReward parseFromJson(JSONObject o) {
        RankReward reward = new RankReward();
        reward.mName = o.optString("name", "");
        reward.mImg = o.optString("img", "");
        reward.mNum = o.optInt("num");
        return reward;
    }

    public String getName() {
        return mName;
    }
}
