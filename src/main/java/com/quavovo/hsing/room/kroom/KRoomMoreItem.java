package com.quavovo.hsing.room.kroom;

/**
 * One entry of the room's "more" panel: an id the click handler switches on, an icon and a title.
 */
public class KRoomMoreItem {
    public final int id;
    public final int iconRes;
    public final String title;

    public KRoomMoreItem(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }
}
