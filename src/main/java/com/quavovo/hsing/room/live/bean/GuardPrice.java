package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** The price of a guard level and when the user's current guard ends (Gson-parsed). */
public class GuardPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private int price;
    private long expire_time;

    public int getPrice() {
        return price;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
