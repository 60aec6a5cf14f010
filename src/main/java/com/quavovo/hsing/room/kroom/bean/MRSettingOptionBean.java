package com.quavovo.hsing.room.kroom.bean;

/** A choice of a multi-seat room setting: its id and text. */
public class MRSettingOptionBean {
    public int id;
    public String name;

    public MRSettingOptionBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
