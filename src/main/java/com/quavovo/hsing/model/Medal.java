/*
 * Medal turns one JSON object into a serializable medal record. parseToMedals copies each key that
 * is present into the matching public field and builds the image URL from the id. Missing keys
 * leave the Java defaults: 0, false or null.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.AppUrls;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Medal implements Serializable {
    public boolean mAdorn;
    public String mDesc;
    public long mFrom;
    public boolean mHasOwn;
    public int mId;
    public String mName;
    public String mRemainTime;
    public long mTo;
    public String mType;
    public String mUrl;

    /**
     * Each key is read only when has() reports it, so an absent key is not an error. A key that is
     * present with the wrong type raises JSONException. That exception is caught below, and the
     * partly filled medal is still returned.
     */
    public static Medal parseToMedals(JSONObject object) {
        Medal medal = new Medal();
        try {
            if (object.has("id")) {
                medal.mId = object.getInt("id");
                // The URL is set only when an id exists, by appending the id and "/large.png" to
                // AppUrls.medalImageBaseUrl. For id 12 the result is that base followed by
                // "12/large.png". Without an id, mUrl stays null.
                medal.mUrl = AppUrls.medalImageBaseUrl + medal.mId + "/large.png";
            }
            // vfrom and vto are multiplied by 1000 as longs, so a JSON value of 1700 becomes
            // 1700000.
            if (object.has("vfrom"))
                medal.mFrom = 1000L * object.getLong("vfrom");
            if (object.has("vto"))
                medal.mTo = 1000L * object.getLong("vto");
            if (object.has("desc"))
                medal.mDesc = object.getString("desc");
            if (object.has("name"))
                medal.mName = object.getString("name");
            if (object.has("type"))
                medal.mType = object.getString("type");
            if (object.has("hasOwn"))
                medal.mHasOwn = object.getBoolean("hasOwn");
            if (object.has("adorn"))
                medal.mAdorn = object.getBoolean("adorn");
            if (object.has("remain_time"))
                medal.mRemainTime = object.getString("remain_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return medal;
    }
}
