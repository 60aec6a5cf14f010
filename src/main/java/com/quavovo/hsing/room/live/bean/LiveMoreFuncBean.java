package com.quavovo.hsing.room.live.bean;

/**
 * An entry of the live room's "more" panel: its id, icon (redId, a drawable) and title. Icon and
 * title change when a switch entry is toggled (video/audio mode, mirror, ear monitor ...).
 */
public class LiveMoreFuncBean {
    public int id;
    public int redId;
    public String title;

    public LiveMoreFuncBean(int id, int redId, String title) {
        this.id = id;
        this.redId = redId;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getRedId() {
        return redId;
    }

    public void setRedId(int redId) {
        this.redId = redId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
