/*
 * Parses one gift sender's record from JSON: the sender's profile, a consume total and a list of
 * gifts, each parsed by FriendsSongMenuGiftItem. Any JSONException from these steps reaches the
 * caller, so one malformed gift aborts the whole record.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsSongGiftItem implements Serializable {

    private static final int MAX_SIZE = 3;

    public UserInfo mUserInfo;
    public int mConsume;
    public ArrayList<FriendsSongMenuGiftItem> mGifts;

    public static FriendsSongGiftItem parseFriendsSongGiftItemFromJson(JSONObject o)
            throws JSONException {
        FriendsSongGiftItem giftItem = new FriendsSongGiftItem();
        giftItem.mUserInfo = UserInfo.parseFromJson(o);

        if (o.has("consume")) {
            giftItem.mConsume = o.getInt("consume");
        }

        // mGifts stays null when gifts is absent but becomes an empty list for an empty array, so
        // callers must handle both.
        if (o.has("gifts")) {
            JSONArray array = o.getJSONArray("gifts");
            if (array != null) {
                giftItem.mGifts = new ArrayList<FriendsSongMenuGiftItem>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem
                            .parseFriendsSongMenuGiftItemFromJson(object);
                    giftItem.mGifts.add(item);
                }
            }
        }
        return giftItem;
    }
}
