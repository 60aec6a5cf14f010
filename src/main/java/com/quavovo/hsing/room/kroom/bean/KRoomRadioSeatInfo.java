/*
 * Holds one radio-room seat as the seat views read it: who sits there, mute, profile fields, charm
 * counts and the melee game's per-seat state. transform builds a new seat or refreshes an existing
 * one from an engine SeatInfo, falling back to fixed defaults when the seat has no propers, while
 * transformKUserInfo builds a seatless entry straight from a user. The room user record comes from
 * RoomFacade, eagerly in transform and lazily in getUserInfo, and sex may be filled in later
 * through UserInfoManager's callback.
 */
package com.quavovo.hsing.room.kroom.bean;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

public class KRoomRadioSeatInfo implements UserInfoManager.UserInfoCallback, Cloneable {
    public boolean enable = true;

    public String avatar = "";

    public String nick = "";

    public String seatResUrl = "";

    public int uid;

    public boolean mute;

    public int sex = 1;

    public int rmic_charm;

    public int rmic_all_charm;

    public int meleeUState;

    public int meleeQuan;

    public int meleeCountdown;

    public int meleeWinCoins;

    public int position;

    private KRoomUserInfo userInfo;

    private KRoomRadioSeatInfo() {}

    public KRoomRadioSeatInfo(int position, boolean enable, KRoomUserInfo userInfo) {
        this.position = position;
        this.enable = enable;
        this.userInfo = userInfo;
    }

    /**
     * A fresh seat starts with meleeUState 0, so the -2 guard in the overload below only matters
     * for seats refreshed in place.
     */
    public static KRoomRadioSeatInfo transform(int position, SeatInfo seatInfo) {
        KRoomRadioSeatInfo kRoomRadioSeatInfo = new KRoomRadioSeatInfo();
        kRoomRadioSeatInfo.position = position;
        return transform(kRoomRadioSeatInfo, seatInfo);
    }

    /**
     * Overwrites the seat from seatInfo and returns the same object; a uid of 0 or less clears
     * userInfo, which forces meleeUState to -1.
     */
    public static KRoomRadioSeatInfo transform(KRoomRadioSeatInfo seat, SeatInfo seatInfo) {
        seat.enable = seatInfo.isEnable();
        seat.uid = seatInfo.getUid();
        seat.userInfo = (seatInfo.getUid() > 0) ? RoomFacade.getUserInfo(seatInfo.getUid()) : null;
        seat.mute = seatInfo.isMute();
        seat.avatar = (seatInfo.getPropers() == null) ? "" : seatInfo.getPropers().getAvatar();
        seat.nick = (seatInfo.getPropers() == null) ? "" : seatInfo.getPropers().getNick();
        seat.seatResUrl = (seatInfo.getPropers() == null) ? "" : seatInfo.getPropers().getSeatResUrl();
        seat.sex = (seatInfo.getPropers() == null) ? 1 : seatInfo.getPropers().getSex();
        seat.rmic_charm = (seatInfo.getPropers() == null) ? 0 : seatInfo.getPropers().getRmic_charm();
        seat.rmic_all_charm = (seatInfo.getPropers() == null) ? 0 : seatInfo.getPropers().getRmic_all_charm();
        seat.meleeQuan = (seatInfo.getPropers() == null) ? 0 : seatInfo.getPropers().getLwm_last_gesture();
        // With no propers the countdown defaults to 10, unlike the 0 that reset writes.
        seat.meleeCountdown = (seatInfo.getPropers() == null) ? 10 : seatInfo.getPropers().getLwm_ready_countdown();
        seat.meleeWinCoins = (seatInfo.getPropers() == null) ? 0 : seatInfo.getPropers().getLwm_win_coins();
        if (seat.userInfo == null) {
            seat.meleeUState = -1;
        } else {
            int userState;
            if (seatInfo.getPropers() == null) {
                userState = -1;
            } else {
                userState = seatInfo.getPropers().getLwm_user_state();
            }
            // Keeps a -2 state when the engine reports 5: a seat at -2 getting 5 stays -2, a seat
            // at 3 getting 5 becomes 5, and a seat at -2 getting 1 becomes 1.
            if (userState != 5 || seat.meleeUState != -2)
                seat.meleeUState = userState;
        }
        return seat;
    }

    /**
     * Builds an entry for a user who is not on a seat, hence position -1, with charm counts at 0
     * and no seat resource.
     */
    public static KRoomRadioSeatInfo transformKUserInfo(KRoomUserInfo userInfo) {
        if (userInfo == null)
            return null;
        KRoomRadioSeatInfo kRoomRadioSeatInfo = new KRoomRadioSeatInfo();
        kRoomRadioSeatInfo.position = -1;
        kRoomRadioSeatInfo.enable = true;
        kRoomRadioSeatInfo.uid = userInfo.getUid();
        kRoomRadioSeatInfo.userInfo = userInfo;
        kRoomRadioSeatInfo.mute = false;
        kRoomRadioSeatInfo.avatar = userInfo.getSmallHeadImg();
        kRoomRadioSeatInfo.nick = userInfo.getName();
        kRoomRadioSeatInfo.seatResUrl = "";
        kRoomRadioSeatInfo.sex = userInfo.getPropers().getSex();
        kRoomRadioSeatInfo.rmic_charm = 0;
        kRoomRadioSeatInfo.rmic_all_charm = 0;
        return kRoomRadioSeatInfo;
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the userInfo reference; the result is
     * null only if cloning is refused.
     */
    @Override
    protected Object clone() {
        KRoomRadioSeatInfo kRoomRadioSeatInfo = null;
        try {
            Object object = super.clone();
            return object;
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            cloneNotSupportedException.printStackTrace();
            return kRoomRadioSeatInfo;
        }
    }

    public KRoomRadioSeatInfo copy() {
        KRoomRadioSeatInfo kRoomRadioSeatInfo = (KRoomRadioSeatInfo)clone();
        return (kRoomRadioSeatInfo instanceof KRoomRadioSeatInfo) ? kRoomRadioSeatInfo : null;
    }

    /**
     * Looks up and caches the room user record on the first call for a held seat.
     */
    public KRoomUserInfo getUserInfo() {
        if (this.uid > 0 && this.userInfo == null)
            this.userInfo = RoomFacade.getUserInfo(this.uid);
        return this.userInfo;
    }

    public boolean isHold() {
        return (this.uid > 0);
    }

    public boolean isMeleePlaying() {
        return (this.meleeUState != -2 && this.meleeUState != 4);
    }

    public boolean isSexMale() {
        // -1 means unknown: the async lookup may return a cached user at once, otherwise
        // onGetUserInfoCallback sets sex later and this call answers from the old value.
        if (this.sex == -1) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfoAsync(this.uid, this, Integer.valueOf(0));
            if (userInfo != null)
                this.sex = userInfo.sex;
        }
        return (this.sex == 0);
    }

    /**
     * The uid check drops answers that arrive after the seat was reset or given to another user.
     */
    @Override
    public void onGetUserInfoCallback(boolean success, UserInfo userInfo, Object extra) {
        if (userInfo != null && this.uid == userInfo.uid)
            this.sex = userInfo.sex;
    }

    /**
     * Empties the seat so the object can be reused; position is left as it is.
     */
    public void reset() {
        this.uid = 0;
        this.userInfo = null;
        this.enable = true;
        this.mute = false;
        this.avatar = "";
        this.nick = "";
        this.seatResUrl = "";
        this.sex = 1;
        this.rmic_charm = 0;
        this.rmic_all_charm = 0;
        this.meleeUState = -1;
        this.meleeQuan = 0;
        this.meleeCountdown = 0;
    }
}
