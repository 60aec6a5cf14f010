package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** A guard level an anchor offers (Gson-parsed): its code, name and monthly price. */
public class GuardStarType implements Serializable {
    private static final long serialVersionUID = 1L;

    public int guard_type;
    public String name;
    public int price;

    public int getGuard_type() {
        return guard_type;
    }
}
