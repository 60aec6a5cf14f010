package com.quavovo.hsing.room.kroom.bean;

/** An entry of a multi-seat room's settings menu: its id, icon and title. */
public class MRSettingBean {
    public int id;
    public int resId;
    public String name;

    public MRSettingBean(int id, int resId, String name) {
        this.id = id;
        this.resId = resId;
        this.name = name;
    }
}
