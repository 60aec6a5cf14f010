package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** A role change in a live room: who (to_uid) got which role (to_role) from whom (from_uid). */
public class SetRoleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int to_uid;
    private int from_uid;
    private int to_role;

    public SetRoleInfo(int toUid, int fromUid, int toRole) {
        this.to_uid = toUid;
        this.from_uid = fromUid;
        this.to_role = toRole;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public int getTo_role() {
        return to_role;
    }
}
