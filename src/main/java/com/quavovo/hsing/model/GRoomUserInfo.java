package com.quavovo.hsing.model;

import java.io.Serializable;

/** A player of a game (group) room: the user, the game played and the seat taken. */
public class GRoomUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public String nick;
    public String avatar;
    public int seat;
    public GameInfo gameInfo;

    public static void convertKroomFromUserInfo(GRoomUserInfo gUser, UserInfo user, GameInfo gameInfo, Integer seat) {
        if (gUser == null) return;
        if (user != null) {
            gUser.uid = user.uid;
            gUser.nick = user.nick;
            gUser.avatar = user.headImg;
        }
        gUser.gameInfo = gameInfo;
        gUser.seat = seat == null ? 0 : seat;
    }

    /** The game of the room. */
    public static class GameInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int gameId;
        public String name;
        public String icon;
    }
}
