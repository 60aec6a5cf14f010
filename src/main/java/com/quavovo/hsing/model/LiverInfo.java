package com.quavovo.hsing.model;

import org.json.JSONObject;

/** A followed anchor and whether the user gets a notice when they go live (tips_status 1). */
public class LiverInfo {
    public UserInfo userInfo;
    public int tips_status;

    public static LiverInfo parseFromJson(JSONObject o) {
        LiverInfo info = new LiverInfo();
        info.userInfo = UserInfo.parseFromJson(o.optJSONObject("uinfo"));
        info.tips_status = o.optInt("tips_status");
        return info;
    }
}
