package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An official announcement in the message list, parsed like a clan message. */
public class Announcement {
    public int mType;
    public long mTime;
    public String mName;
    public String mBody;
    public int mUnread;

    public static Announcement parseFromJson(JSONObject o) {
        Announcement item = new Announcement();
        try {
            item.mType = o.optInt("type");
            item.mTime = o.optLong("timestamp");
            item.mUnread = o.optInt("unread", 1);
            // info arrives as a JSON string, as in ClanMsgItem.
            if (o.has("info")) {
                JSONObject info = new JSONObject(o.getString("info"));
                item.mName = info.optString("name");
                item.mBody = info.optString("body");
            }
        } catch (JSONException ignored) {
        }
        return item;
    }
}
