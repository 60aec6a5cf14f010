/*
 * Holds one guard count, set by the second constructor and read through its getter; the
 * no-argument constructor leaves it at zero.
 */
package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** How many guards the anchor has. */
public class GuardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int guard_num;

    public GuardInfo() {
    }

    public GuardInfo(int guardNum) {
        this.guard_num = guardNum;
    }

    public int getGuard_num() {
        return guard_num;
    }
}
