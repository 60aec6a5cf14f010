/*
 * Carries a red packet's fields as public members with getters and setters. The nick and avatar
 * getters prefer the attached room user over the packet's own copies. isAnchorType reduces
 * anchor_type to a flag, and getPropers creates the nested Propers on first use.
 */
package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.LRoomUserInfo;

import java.io.Serializable;

/**
 * A red packet of a live room as the live-room engine reports it (Gson-parsed; keys are the
 * field names). anchor_type 1 marks an anchor's gift packet; times are in seconds. The sender's
 * room user is attached by the event dispatcher.
 */
public class LiveRoomRedPacket implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int uid;
    public String userNick;
    public String userHeadImg;
    public int type;
    public int ftype;
    public int gptype;
    public int num;
    public long btime;
    public long etime;
    public int anchor_type;
    public String authtoken;
    public boolean isOpened;
    public Propers propers;
    public LRoomUserInfo userInfo;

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

    public String getUserNick() {
        // The attached room user's nick wins when both it and its nick are set; otherwise the
        // packet's own userNick is returned, which may itself be null.
        if (userInfo != null && userInfo.nick != null) return userInfo.nick;
        return userNick;
    }

    public String getUserHeadImg() {
        // Same rule as the nick: the room user's avatar first, else the packet's userHeadImg.
        if (userInfo != null && userInfo.avatar != null) return userInfo.avatar;
        return userHeadImg;
    }

    public LRoomUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LRoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFtype() {
        return ftype;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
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

    public void setBtime(long btime) {
        this.btime = btime;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public boolean isAnchorType() {
        // Only the value 1 counts; 0, the default when the key is missing, and any other value
        // return false.
        return anchor_type == 1;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        this.isOpened = opened;
    }

    public Propers getPropers() {
        // Lazily creates an empty Propers so callers can read packet_passwd without a null check.
        // The created object then stays on this packet and is returned on later calls.
        if (propers == null) propers = new Propers();
        return propers;
    }

    /** The packet's properties (the "propers" object): the password a password packet needs. */
    public static class Propers implements Serializable {
        private static final long serialVersionUID = 1L;
        public String packet_passwd;

        public String getPacket_passwd() {
            return packet_passwd;
        }

        public void setPacket_passwd(String packet_passwd) {
            this.packet_passwd = packet_passwd;
        }
    }
}
