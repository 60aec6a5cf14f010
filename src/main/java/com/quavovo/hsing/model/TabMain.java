package com.quavovo.hsing.model;

import com.valtemex.hsing.R;

import org.json.JSONObject;

import java.io.Serializable;

/** A tab of the home page: its id, title and the segment view id it selects. */
public class TabMain implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public String mTitle;
    public int mSegGroupId;

    /**
     * A tab of the app configuration ({"id", "title"}): id 1 discover, 2 recommended works,
     * 3 the rank list; any other id selects no segment.
     */
    public static TabMain parseFromJson(JSONObject o) {
        TabMain tab = new TabMain();
        tab.mId = o.optInt("id");
        tab.mTitle = o.optString("title", "");
        switch (tab.mId) {
            case 1:
                tab.mSegGroupId = R.id.home_discover;
                break;
            case 2:
                tab.mSegGroupId = R.id.home_recom;
                break;
            case 3:
                tab.mSegGroupId = R.id.home_list;
                break;
            default:
                break;
        }
        return tab;
    }
}
