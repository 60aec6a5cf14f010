package com.quavovo.hsing.model;

import java.io.Serializable;

/** One turn in a live room's mic queue as the live-room engine reports it (Gson-parsed). */
public class LMicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public int position;
    public int song;
    public String songName;
    public int time;
    public int start;
}
