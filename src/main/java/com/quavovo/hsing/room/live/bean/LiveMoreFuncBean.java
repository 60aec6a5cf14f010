package com.quavovo.hsing.room.live.bean;

/** An entry of the live room's "more" panel: its id, icon and title. */
public class LiveMoreFuncBean {
    public int id;
    public int resId;
    public String name;

    public LiveMoreFuncBean(int id, int resId, String name) {
        this.id = id;
        this.resId = resId;
        this.name = name;
    }
}
