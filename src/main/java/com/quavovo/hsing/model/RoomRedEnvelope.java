package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A red packet of a karaoke or radio room as the room engine reports it (Gson-parsed; keys are
 * the field names). Times are in seconds: btime when it can be opened, svrtime the server time
 * when it was reported; loctime is the local time (ms) that report arrived. The sender's room
 * user is attached by the event dispatcher. In the room's message list it is the message of
 * subType 11 (a user's red packet), sent by its owner.
 */
public class RoomRedEnvelope extends MsgItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int uid;
    public String uidName;
    public int type;
    public int gptype;
    public int num;
    public long btime;
    public long etime;
    public long svrtime;
    public long loctime;
    public String authtoken;
    public boolean opened;
    public KRoomUserInfo userInfo;

    public RoomRedEnvelope() {
        super((KRoomUserInfo) null, (KRoomUserInfo) null, (String) null, MSG_TYPE_USER_RED_ENVELOPE_MSG);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUidName() {
        return uidName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getGptype() {
        return gptype;
    }

    public void setGptype(int gptype) {
        this.gptype = gptype;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getBtime() {
        return btime;
    }

    public void setBtime(long btime) {
        this.btime = btime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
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

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public boolean getOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public KRoomUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(KRoomUserInfo userInfo) {
        this.userInfo = userInfo;
        this.fromUser = userInfo;
    }
}
