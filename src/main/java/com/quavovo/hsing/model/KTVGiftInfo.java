package com.quavovo.hsing.model;

import java.io.Serializable;

/** A gift send kept until the room engine confirms it: what was sent, how many, to whom. */
public class KTVGiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String url;
    public int price;
    public int num;
    public int ticket;
    public boolean isFreeTicket;
    public int resource_idx;
    public String resource_url;
    public KRoomUserInfo to;
}
