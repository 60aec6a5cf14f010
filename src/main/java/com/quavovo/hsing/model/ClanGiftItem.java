/*
 * Extends the song-menu gift item with a family level read from JSON, and adds that level to
 * equality and hashing on top of the parent's fields.
 */
package com.quavovo.hsing.model;

import android.os.Build;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanGiftItem extends FriendsSongMenuGiftItem {
    public int mFamilyLevel;

    public static ClanGiftItem parseFromJson(JSONObject o) throws JSONException {
        ClanGiftItem item = new ClanGiftItem();
        // initItem fills the inherited fields first. A missing family_level then yields 0 through
        // optInt.
        FriendsSongMenuGiftItem.initItem(item, o);
        item.mFamilyLevel = o.optInt("family_level");
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ClanGiftItem.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ClanGiftItem that = (ClanGiftItem) o;

        return mFamilyLevel == that.mFamilyLevel;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Objects.hash needs KITKAT or later. On older devices the result is only the parent's
        // hash, so items that differ only by level collide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = Objects.hash(result, mFamilyLevel);
        }
        return result;
    }
}
