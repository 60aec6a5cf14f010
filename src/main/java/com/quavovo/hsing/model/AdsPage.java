package com.quavovo.hsing.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A launch ad: its picture, link, how long it shows (showtime, s) and when it runs (starttime,
 * endtime). show marks the one picked for the next start. The list is cached as the JSON that
 * toJsonArrayString writes and parseAdPagesFromJson reads.
 */
public class AdsPage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String image;
    public String link;
    public int showtime;
    public long starttime;
    public long endtime;
    public boolean show;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    /** The ads of a JSON array; an empty list for null or malformed text. */
    public static ArrayList<AdsPage> parseAdPagesFromJson(String json) {
        ArrayList<AdsPage> pages = new ArrayList<>();
        if (json == null || json.isEmpty()) return pages;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                AdsPage page = new AdsPage();
                page.id = o.optInt("id");
                page.name = o.optString("name", "");
                page.image = o.optString("image", "");
                page.link = o.optString("link", "");
                page.showtime = o.optInt("showtime");
                page.starttime = o.optLong("starttime");
                page.endtime = o.optLong("endtime");
                page.show = o.optBoolean("show");
                pages.add(page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pages;
    }

    public static String toJsonArrayString(ArrayList<AdsPage> pages) {
        JSONArray array = new JSONArray();
        if (pages != null) {
            for (AdsPage page : pages) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("id", page.id);
                    o.put("name", page.name);
                    o.put("image", page.image);
                    o.put("link", page.link);
                    o.put("showtime", page.showtime);
                    o.put("starttime", page.starttime);
                    o.put("endtime", page.endtime);
                    o.put("show", page.show);
                    array.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }
}
