/*
 * Builds a serializable owned-dress record from JSON with the opt* readers, so missing or
 * unparsable keys become 0 instead of throwing. mIsNew is never set by the parser and stays false
 * until a caller assigns it.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MyOwnDress implements Serializable {
    public int mAvatarItemId;
    public boolean mIsNew;
    public long mLeftTime;
    public int mType;
    public int mUpdateTime;

    public static MyOwnDress parseFromJson(JSONObject object) {
        MyOwnDress myownDess = new MyOwnDress();
        myownDess.mAvatarItemId = object.optInt("avatar_item_id");
        myownDess.mLeftTime = object.optLong("lefttime");
        myownDess.mType = object.optInt("type");
        // The short key "t" is read as an int, while lefttime is read as a long.
        myownDess.mUpdateTime = object.optInt("t");
        return myownDess;
    }
}
