package com.tencent.a.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device identity record (MID) kept by the stores: a is the device id, b the MAC address,
 * c the MID itself and d when it was written (ms).
 */
public final class c_2 {
    public String a = null;
    public String b = null;
    public String c = "0";
    public long d = 0L;

    public c_2() {
    }

    /** JSON form written by the stores. */
    final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ui", a);
            json.put("mc", b);
            json.put("mid", c);
            json.put("ts", d);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** Parses what toJson wrote; null for anything unreadable. */
    static c_2 fromJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            c_2 info = new c_2();
            info.a = json.optString("ui", null);
            info.b = json.optString("mc", null);
            info.c = json.optString("mid", "0");
            info.d = json.optLong("ts", 0L);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return toJson();
    }
}
