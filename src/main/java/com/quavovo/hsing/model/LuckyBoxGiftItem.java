package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lucky box of the gift menu ("luckyBoxList"): a gift whose content is drawn when sent.
 * Boxes of different types may share a gift id, so the box type is part of equality.
 */
public class LuckyBoxGiftItem extends FriendsSongMenuGiftItem {
    public int mLuckyBoxType;

    public static LuckyBoxGiftItem parseFromJson(JSONObject o) throws JSONException {
        LuckyBoxGiftItem item = new LuckyBoxGiftItem();
        FriendsSongMenuGiftItem.initItem(item, o);
        item.mLuckyBoxType = o.optInt("box_type");
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && mLuckyBoxType == ((LuckyBoxGiftItem) o).mLuckyBoxType;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + mLuckyBoxType;
    }
}
