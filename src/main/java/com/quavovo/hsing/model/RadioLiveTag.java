package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds a tag id and name parsed from JSON.
 */
public class RadioLiveTag implements Serializable {
    public int mId;
    public String mName;

    public static RadioLiveTag parseFromJson(JSONObject object) {
        RadioLiveTag tag = new RadioLiveTag();
        tag.mId = object.optInt("id");
        // optString returns an empty string when "name" is absent, so mName is non-null after
        // parsing.
        tag.mName = object.optString("name");
        return tag;
    }
}
