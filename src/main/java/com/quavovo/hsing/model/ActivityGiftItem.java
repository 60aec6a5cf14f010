package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A gift of the current event ("activity" list of the gift menu); it shows until end_time. */
public class ActivityGiftItem extends FriendsSongMenuGiftItem {
    public long mEndTime;

    public static ActivityGiftItem parseFromJson(JSONObject o) throws JSONException {
        ActivityGiftItem item = new ActivityGiftItem();
        FriendsSongMenuGiftItem.initItem(item, o);
        item.mEndTime = 1000L * o.optLong("end_time");
        return item;
    }
}
