package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** Whether a user is live now (status 1) and the show (Gson-parsed). */
public class LiveUserStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status = 0;
    private LiveRoomAnchorInfo.AnchorInfo anchor_info;

    public Integer getStatus() {
        return status;
    }

    public LiveRoomAnchorInfo.AnchorInfo getAnchor_info() {
        return anchor_info;
    }
}
