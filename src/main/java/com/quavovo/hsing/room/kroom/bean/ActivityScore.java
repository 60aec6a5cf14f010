package com.quavovo.hsing.room.kroom.bean;

import java.io.Serializable;

/** An avatar-frame award of a room activity (Gson-parsed): who got it and its resource. */
public class ActivityScore implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int from_uid;
    public String resource_url;
}
