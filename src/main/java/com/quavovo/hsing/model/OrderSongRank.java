package com.quavovo.hsing.model;

import java.io.Serializable;

/** A place of a room's king-of-singing rank (Gson-parsed): the user, wins and coins got. */
public class OrderSongRank implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private UserInfo uinfo;
    private int win;
    private int coin;

    public int getUid() {
        return uid;
    }

    public UserInfo getUinfo() {
        return uinfo;
    }

    public int getWin() {
        return win;
    }

    public int getCoin() {
        return coin;
    }
}
