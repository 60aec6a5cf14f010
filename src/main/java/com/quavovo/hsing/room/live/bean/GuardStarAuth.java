package com.quavovo.hsing.room.live.bean;

/** A privilege a guard level gives: its icon, title and description. */
public class GuardStarAuth {
    public final int icon;
    public final String title;
    public final String desc;

    public GuardStarAuth(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }
}
