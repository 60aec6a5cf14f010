package com.quavovo.hsing.model;

import org.json.JSONObject;

/** A user who admires (sent charm to) the profile's owner: the user and the charm value. */
public class AdmireItem extends UserItem {
    public int mCharm;

    public static AdmireItem parseFromJson(JSONObject o) {
        AdmireItem item = new AdmireItem();
        item.mUserInfo = UserInfo.parseFromJson(o.optJSONObject("uinfo"));
        item.mUid = o.optInt("uid", item.mUserInfo.uid);
        item.mCharm = o.optInt("charm");
        return item;
    }
}
