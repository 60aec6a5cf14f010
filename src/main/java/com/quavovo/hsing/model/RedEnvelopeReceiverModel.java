package com.quavovo.hsing.model;

import java.io.Serializable;

/** One receiver of a red packet: who, what gift, when (ts in seconds). */
public class RedEnvelopeReceiverModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public String uidName;
    public UserInfo uinfo;
    public int giftid;
    public long ts;

    public String getUidName() {
        return uidName;
    }

    public UserInfo getUinfo() {
        return uinfo;
    }

    public int getGiftid() {
        return giftid;
    }

    public long getTs() {
        return ts;
    }
}
