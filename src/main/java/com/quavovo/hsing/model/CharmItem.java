package com.quavovo.hsing.model;

import org.json.JSONObject;

/** An entry of a charm rank list: the user's profile fields plus "charm". */
public class CharmItem extends CharmUserItem {

    public static CharmItem parseFromJson(JSONObject o) {
        CharmItem item = new CharmItem();
        item.mUserInfo = UserInfo.parseFromJson(o);
        item.mValue = o.optInt("charm");
        return item;
    }
}
