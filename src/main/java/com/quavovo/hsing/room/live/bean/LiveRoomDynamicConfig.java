package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;
import java.util.List;

/** A live room's event entrances (Gson-parsed): the bottom bar's entrance and the panel's list. */
public class LiveRoomDynamicConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public LiveActivityBean entry;
    public List<LiveActivityBean> list;
}
