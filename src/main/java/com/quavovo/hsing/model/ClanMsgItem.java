/*
 * Turns one clan notification from JSON into a flat message item. Type and timestamp are read from
 * the top level, and the other fields come from an info value that holds a second, serialized JSON
 * object. Each key is copied only when present, so absent keys leave Java defaults such as 0, null
 * or false.
 */
package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanMsgItem {
    public int mId;  // 消息id
    public int mType; // 消息类型
    public long mTime; // 时间
    public int mUid; // 操作人，被操作人uid
    public String mName; // 操作人名称
    public String mBody; // 简言
    public int mSubType; // 子类型
    public String mHeadImg; // 被操作人头像
    public String mClanName; // 帮派名称
    public int mClanId; // 帮派id
    public String mReason; // 填写理由的理由
    public String mAnswer; // 审核通知的答复
    public boolean mIsRead; //是否已读
    public String mSongName;
    public int mSongId;

    /**
     * A JSONException is swallowed and the partly filled item is returned, for example when info
     * is not valid JSON or a key has the wrong type. Callers cannot tell a failed parse from
     * missing data.
     */
    public static ClanMsgItem parseFromJson(JSONObject o) {
        ClanMsgItem item = new ClanMsgItem();
        try {
            if (o.has("type"))
                item.mType = o.getInt("type");
            if (o.has("timestamp"))
                item.mTime = o.getLong("timestamp");
            if (o.has("info")) {
                String info = o.getString("info");
                // info is read as a string and parsed again into its own JSONObject before its
                // keys are read.
                JSONObject object = new JSONObject(info);
                if (object.has("uid"))
                    item.mUid = object.getInt("uid");
                if (object.has("name"))
                    item.mName = object.getString("name");
                if (object.has("body"))
                    item.mBody = object.getString("body");
                if (object.has("subtype"))
                    item.mSubType = object.getInt("subtype");
                if (object.has("head_img"))
                    item.mHeadImg = object.getString("head_img");
                if (object.has("clan_name"))
                    item.mClanName = object.getString("clan_name");
                if (object.has("clan_id"))
                    item.mClanId = object.getInt("clan_id");
                if (object.has("reason"))
                    item.mReason = object.getString("reason");
                if (object.has("answer"))
                    item.mAnswer = object.getString("answer");
                // Unlike the keys above, the song fields use optString and optInt, so they are
                // always set: an empty string and 0 when absent.
                item.mSongName  = object.optString("song_name");
                item.mSongId = object.optInt("song_id");
            }
        } catch (JSONException ignored) {

        }
        return item;
    }
}
