/*
 * Wraps the user profile parsed from one JSON object. Any JSONException from
 * UserInfo.parseFromJson reaches the caller.
 */
package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsSongGoodItem {

    public UserInfo mUserInfo;

    public static FriendsSongGoodItem parseFriendsSongGoodItemFromJson(JSONObject o)
            throws JSONException {
        FriendsSongGoodItem item = new FriendsSongGoodItem();
        item.mUserInfo = UserInfo.parseFromJson(o);
        return item;
    }
}
