package com.quavovo.hsing.room.live.bean;

/** A button of the live room's bottom bar: its id, icon, whether it shows, its unread count. */
public class LiveBottomBtnBean {
    public final int id;
    public final int resId;
    public boolean show;
    public int unreadCount;

    public LiveBottomBtnBean(int id, int resId, boolean show) {
        this.id = id;
        this.resId = resId;
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
