package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** One round of a clan PK as the room engine reports it: both sides' mic turns and users. */
public class PKRoundInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int round;
    public ArrayList<KMicItem> items;
    public ArrayList<KRoomUserInfo> uinfos;
}
