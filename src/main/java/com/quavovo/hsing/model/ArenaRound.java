package com.quavovo.hsing.model;

import java.io.Serializable;

/** One round of an arena (ring) PK as the room engine reports it: winner, loser, their tickets. */
public class ArenaRound implements Serializable {
    private static final long serialVersionUID = 1L;

    public int win_uid;
    public int win_ticket;
    public int lost_uid;
    public int lost_ticket;
}
