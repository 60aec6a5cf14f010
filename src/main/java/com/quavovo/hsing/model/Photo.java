/*
 * Photo parses one photo record from JSON, copying each key only when has() reports it. delete_at
 * and create_at are scaled by 1000, for example 1700 becomes 1700000. modify and isSelect are
 * never set by the parser.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {

    public long create_at;
    public long delete_at;
    public int id;
    public boolean isSelect;
    public long modify;
    public String path;
    public int uid;

    /**
     * Unlike the other parsers here, it does not catch JSONException: a present key of the wrong
     * type propagates to the caller and no Photo is returned.
     */
    public static Photo parseJson(JSONObject object) throws JSONException {
        Photo photo = new Photo();
        if (object.has("id"))
            photo.id = object.getInt("id");
        if (object.has("uid"))
            photo.uid = object.getInt("uid");
        if (object.has("path"))
            photo.path = object.getString("path");
        if (object.has("delete_at"))
            photo.delete_at = 1000L * object.getLong("delete_at");
        if (object.has("create_at"))
            photo.create_at = 1000L * object.getLong("create_at");
        return photo;
    }
}
