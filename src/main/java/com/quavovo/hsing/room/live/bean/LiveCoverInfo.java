package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/**
 * An anchor's cover (Gson-parsed): the cover in use, the one waiting for review (cover_audit)
 * and why a cover was refused (reject_notice, 0 none).
 */
public class LiveCoverInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cover;
    private String cover_audit;
    private int reject_notice;

    public String getCover() {
        return cover;
    }

    public String getCover_audit() {
        return cover_audit;
    }

    public int getReject_notice() {
        return reject_notice;
    }
}
