package com.quavovo.hsing.model;

import java.io.Serializable;

/** The current user's anchor (KOL) state (Gson-parsed): ret 0 ok; contract/earning 1 when so. */
public class KolUserStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int ret;
    private int contract;
    private int earning;

    public int getRet() {
        return ret;
    }

    public boolean isContract() {
        return contract == 1;
    }

    public boolean isEarning() {
        return earning == 1;
    }
}
