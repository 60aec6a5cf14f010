package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/** A user's live gift figures (Gson-parsed): coins sent and received in live rooms. */
public class LiveUserInfoExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private long live_send_gift;
    private long live_recv_gift;

    public long getLive_send_gift() {
        return live_send_gift;
    }

    public long getLive_recv_gift() {
        return live_recv_gift;
    }
}
