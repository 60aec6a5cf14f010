package com.quavovo.hsing.model;

import com.valtemex.hsing.R;

import org.json.JSONObject;

import java.io.Serializable;

/** A tab of the rooms pages: its title and the segment view id it selects. */
public class TabKtv implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public String mTitle;
    public int mSegGroupId;

    public TabKtv(String title, int segGroupId) {
        this.mTitle = title;
        this.mSegGroupId = segGroupId;
    }

    public boolean isTab(int segGroupId) {
        return mSegGroupId == segGroupId;
    }

    /**
     * A tab of the app configuration ({"id", "title"}): id 1 recommended, 2 karaoke rooms,
     * 3 radio, 4 live rooms, 5 live casts, 6 clans; any other id selects no segment.
     */
    public static TabKtv parseFromJson(JSONObject o) {
        int id = o.optInt("id");
        int segGroupId;
        switch (id) {
            case 1:
                segGroupId = R.id.ktv_recom;
                break;
            case 2:
                segGroupId = R.id.ktv_kroom;
                break;
            case 3:
                segGroupId = R.id.ktv_radio;
                break;
            case 4:
                segGroupId = R.id.ktv_live;
                break;
            case 5:
                segGroupId = R.id.ktv_live_cast;
                break;
            case 6:
                segGroupId = R.id.ktv_clan;
                break;
            default:
                segGroupId = 0;
                break;
        }
        TabKtv tab = new TabKtv(o.optString("title", ""), segGroupId);
        tab.mId = id;
        return tab;
    }
}
