package com.quavovo.hsing.model;

import java.io.Serializable;

/** The votes one player got in a game room's vote round (Gson-parsed from the engine). */
public class GRoomVoteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public int votes;
}
