package com.quavovo.hsing.room.live.bean;

/** A kind of red packet an anchor can send: its type, picture, name and description. */
public class LiveAnchorRedPacket {
    public final int type;
    public final int resId;
    public final String title;
    public final String desc;

    public LiveAnchorRedPacket(int type, int resId, String title, String desc) {
        this.type = type;
        this.resId = resId;
        this.title = title;
        this.desc = desc;
    }
}
