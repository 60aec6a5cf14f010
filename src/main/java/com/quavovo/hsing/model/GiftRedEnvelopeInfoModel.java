package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A red packet of a room as the red-packet records and details send it (Gson-parsed; keys are
 * the field names). Times are in seconds; btime is when it can be opened, svrtime the server's
 * time when it was sent, loctime the local time (ms) when that arrived.
 */
public class GiftRedEnvelopeInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int uid;
    public String uidName;
    public UserInfo uinfo;
    public int type;
    public int gptype;
    public int ftype;
    public int num;
    public int status;
    public int timecost;
    public long btime;
    public long etime;
    public long svrtime;
    public long loctime;
    public int opened;
    public String packet_passwd;

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getUidName() {
        return uidName;
    }

    public UserInfo getUinfo() {
        return uinfo;
    }

    public int getType() {
        return type;
    }

    public int getGptype() {
        return gptype;
    }

    public int getFtype() {
        return ftype;
    }

    public int getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public int getTimecost() {
        return timecost;
    }

    public long getBtime() {
        return btime;
    }

    public long getEtime() {
        return etime;
    }

    public long getSvrtime() {
        return svrtime;
    }

    public void setSvrtime(long svrtime) {
        this.svrtime = svrtime;
    }

    public long getLoctime() {
        return loctime;
    }

    public void setLoctime(long loctime) {
        this.loctime = loctime;
    }

    public boolean isOpended() {
        return opened == 1;
    }

    public void setOpened(int opened) {
        this.opened = opened;
    }

    public String getPacket_passwd() {
        return packet_passwd;
    }
}
