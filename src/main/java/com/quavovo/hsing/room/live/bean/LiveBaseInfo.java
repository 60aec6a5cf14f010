package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** An anchor's live settings (Gson-parsed): the show title, the cover and its state (status). */
public class LiveBaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String live_title;
    private String anchor_cover;
    private int status;

    public String getLive_title() {
        return live_title;
    }

    public String getAnchor_cover() {
        return anchor_cover;
    }

    public int getStatus() {
        return status;
    }
}
