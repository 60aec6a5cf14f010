/*
 * MsgItem is a serializable chat-room message. subType selects one of the MSG_TYPE_* kinds from 0
 * to 27. Each overloaded constructor fills only the fields its kind needs and leaves the rest at 0
 * or null. Some fields have getters and setters, while coinNum, giftId, giftUrl, obj and sendType
 * are used directly as public fields. Because it is Serializable, serializing an item also
 * serializes fromUser, toUser and obj, so those objects must be serializable too or Java throws
 * NotSerializableException.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MsgItem  implements Serializable {
    /**
     * Values for subType. They are plain ints, so nothing stops a caller from storing a number
     * outside 0 to 27.
     */
    public static final int MSG_TYPE_CHAT = 0;
    public static final int MSG_TYPE_NOTIFY = 1;
    public static final int MSG_TYPE_NOTICE = 2;
    public static final int MSG_TYPE_QUEUE = 3;
    public static final int MSG_TYPE_LIVE_QUEUE = 4;
    public static final int MSG_TYPE_GIFT = 5;
    public static final int MSG_TYPE_OTHER = 6;
    public static final int MSG_TYPE_SYS_MSG = 7;
    public static final int MSG_TYPE_RADIO_MSG = 8;
    public static final int MSG_TYPE_USER_JOIN_MSG = 9;
    public static final int MSG_TYPE_RED_ENVELOPE_MSG = 10;
    public static final int MSG_TYPE_USER_RED_ENVELOPE_MSG = 11;
    public static final int MSG_TYPE_USER_RED_ENVELOPE_NOTIFY = 12;
    public static final int MSG_TYPE_EMOJI = 13;
    public static final int MSG_TYPE_LOTTERY = 14;
    public static final int MSG_TYPE_LOTTERY_FINISHED = 15;
    public static final int MSG_TYPE_CHERISH_USER_JOIN_MSG = 16;
    public static final int MSG_TYPE_USER_ADD_CHERISH_MSG = 17;
    public static final int MSG_TYPE_LUCKY_GIFT_COMMON_MSG = 18;
    public static final int MSG_TYPE_WELCOME_MSG = 19;
    public static final int MSG_TYPE_FOCUS_THX = 20;
    public static final int MSG_TYPE_GIFT_THX = 21;
    public static final int MSG_TYPE_TAROT_MSG = 22;
    public static final int MSG_TYPE_GUARD_STAR_MSG = 23;
    public static final int MSG_TYPE_EGG_BREAK_COMMON_MSG = 24;
    public static final int MSG_TYPE_EGG_BREAK_SUPER_TIME_MSG = 25;
    public static final int MSG_TYPE_EGG_BREAK_FULL_ANNOUNCE_MSG = 26;
    public static final int MSG_TYPE_LIGHT_MSG = 27;
    /**
     * Lists only 0 through 13. The types from MSG_TYPE_LOTTERY (14) upward do not appear here. It
     * is also a public, non-final array, so any code can reassign or change it.
     */
    @Deprecated
    public static int[] typeList = new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
    };
    public int coinNum;
    public String content;
    public KRoomUserInfo fromUser;
    public int giftId;
    public String giftName;
    public int giftNum;
    public String giftSession;
    public String giftUrl;
    /**
     * A payload of any type, set only by the Object constructor. Readers must know from subType
     * what to cast it to.
     */
    public Object obj;
    public int sendType;
    public int subType;
    public KRoomUserInfo toUser;

    /**
     * Sets content and leaves obj null. A bare null third argument picks this overload over the
     * Object one, because String is the more specific type.
     */
    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, String content, int subType) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = subType;
        this.content = content;
    }

    /**
     * Sets obj and leaves content null. To reach this overload with a null payload, cast the
     * argument to Object.
     */
    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, Object obj, int subType) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = subType;
        this.obj = obj;
    }

    /**
     * This is the only constructor that sets giftSession and sendType. The gift arguments come in
     * the order giftSession, giftNum, giftName, giftUrl, which differs from the next constructor.
     */
    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, String content, int subType, String giftSession, int giftNum, String giftName, String giftUrl, int sendType) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = subType;
        this.content = content;
        this.giftSession = giftSession;
        this.giftNum = giftNum;
        this.giftName = giftName;
        this.giftUrl = giftUrl;
        this.sendType = sendType;
    }

    /**
     * Takes giftName, giftUrl, giftNum, coinNum in that order. The int giftNum and coinNum sit
     * next to each other, so swapping them still compiles.
     */
    public MsgItem(KRoomUserInfo fromUser, KRoomUserInfo toUser, String content, int subType, String giftName, String giftUrl, int giftNum, int coinNum) {
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.subType = subType;
        this.content = content;
        this.giftNum = giftNum;
        this.giftName = giftName;
        this.giftUrl = giftUrl;
        this.coinNum = coinNum;
    }

    /**
     * Sets no toUser and no content, so getToUser() and getContent() return null.
     */
    public MsgItem(KRoomUserInfo fromUser, int subType, int coinNum, int giftId) {
        this.fromUser = fromUser;
        this.subType = subType;
        this.coinNum = coinNum;
        this.giftId = giftId;
    }

    /**
     * Only the sender, kind and gift name are set, and all counts stay 0.
     */
    public MsgItem(KRoomUserInfo fromUser, int subType, String giftName) {
        this.fromUser = fromUser;
        this.subType = subType;
        this.giftName = giftName;
    }

    /**
     * The same gift fields as the 8-argument constructor but without toUser or content.
     */
    public MsgItem(KRoomUserInfo fromUser, int subType, String giftName, String giftUrl, int giftNum, int coinNum) {
        this.fromUser = fromUser;
        this.subType = subType;
        this.giftName = giftName;
        this.giftUrl = giftUrl;
        this.giftNum = giftNum;
        this.coinNum = coinNum;
    }

    public String getContent() {
        return this.content;
    }

    public KRoomUserInfo getFromUser() {
        return this.fromUser;
    }

    public String getGiftName() {
        return this.giftName;
    }

    public int getGiftNum() {
        return this.giftNum;
    }

    public String getGiftSession() {
        return this.giftSession;
    }

    public int getSubType() {
        return this.subType;
    }

    public KRoomUserInfo getToUser() {
        return this.toUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromUser(KRoomUserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftSession(String giftSession) {
        this.giftSession = giftSession;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setToUser(KRoomUserInfo toUser) {
        this.toUser = toUser;
    }

    /**
     * Includes subType, obj and sendType but leaves out coinNum and giftId. It also calls toString
     * on fromUser, toUser and obj, so their output is embedded here.
     */
    @Override
    public String toString() {
        return "MsgItem{fromUser=" + this.fromUser + ", toUser=" + this.toUser + ", subType=" + this.subType + ", content='" + this.content + '\'' + ", giftSession='" + this.giftSession + '\'' + ", giftNum=" + this.giftNum + ", giftName='" + this.giftName + '\'' + ", giftUrl='" + this.giftUrl + '\'' + ", obj=" + this.obj + ", sendType=" + this.sendType + '}';
    }
}
