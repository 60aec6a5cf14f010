package com.quavovo.hsing.room.live.bean;

/** A privilege of the fan group as the group dialog lists it: its icon and title. */
public class CherishFunctionBean {
    public final int icon;
    public final String title;

    public CherishFunctionBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
