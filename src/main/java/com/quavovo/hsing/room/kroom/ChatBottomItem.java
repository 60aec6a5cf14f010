package com.quavovo.hsing.room.kroom;

/**
 * One button of a room's chat bottom bar. The id becomes the button's view id; the drawable is
 * used as the button background (KRoomChatBottomView) or icon (RadioRoomChatBottomView).
 */
public class ChatBottomItem {
    public final int id;
    public final int iconRes;
    public final int backgroundRes;
    public boolean enabled;
    public boolean visible;

    public ChatBottomItem(int id, int res) {
        this(id, res, true, true);
    }

    public ChatBottomItem(int id, int res, boolean enabled) {
        this(id, res, enabled, true);
    }

    public ChatBottomItem(int id, int res, boolean enabled, boolean visible) {
        this.id = id;
        this.iconRes = res;
        this.backgroundRes = res;
        this.enabled = enabled;
        this.visible = visible;
    }
}
