package com.quavovo.hsing.model;

import org.json.JSONObject;

/**
 * A true-love (cherish) notice in the private chat, from the message's info JSON. sub_type 11
 * is an expiry reminder, 13 and 14 an automatic renewal that took coins.
 */
public class CherishMsgItem {
    public int mTrueLoveSubType;
    public String title;
    public String content;
    public String anchor_name;
    public String due_time;
    public String deduction_time;
    public int deduction_coin;

    public static CherishMsgItem parseFromJson(JSONObject o) {
        if (o == null) return null;
        CherishMsgItem item = new CherishMsgItem();
        item.mTrueLoveSubType = o.optInt("sub_type");
        item.title = o.optString("title", "");
        item.content = o.optString("content", "");
        item.anchor_name = o.optString("anchor_name", "");
        item.due_time = o.optString("due_time", "");
        item.deduction_time = o.optString("deduction_time", "");
        item.deduction_coin = o.optInt("deduction_coin");
        return item;
    }
}
