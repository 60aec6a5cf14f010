package com.quavovo.hsing.model;

import java.io.Serializable;

/** A game (group) room to invite friends to: its id, name and cover. */
public class GRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int roomId;
    public String name;
    public String pic_url;

    public int getRoomId() {
        return roomId;
    }

    public String getPic_url() {
        return pic_url;
    }
}
