package com.quavovo.hsing.room.kroom.chat;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * Seat and mode state for one room. The value -1 in seatIndex and mode means unset.
 */
public class RoomSeatState {
    private int seatIndex = -1;
    private KMicItem micItem;
    private int mode = -1;

    /**
     * Returns to the unset state, so the next getMode call reads the mode from the room info
     * again.
     */
    public void reset() {
        mode = -1;
        seatIndex = -1;
        micItem = null;
    }

    public KRoomUserInfo getSeatUserInfo() {
        if(hasSeat()) {
            return RoomFacade.getUserInfo(seatIndex);
        }
        return null;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public KMicItem getMicItem() {
        return micItem;
    }

    /**
     * Reads the room's mode on first use and caches it. If the room info is null, mode stays -1
     * and the next call tries again.
     */
    public int getMode() {
        if(mode == -1) {
            KRoomInfo roomInfo = RoomFacade.getRoomInfo();
            if(roomInfo != null) {
                mode = roomInfo.getMode();
            }
        }

        return mode;
    }

    public boolean hasMicItem() {
        return micItem != null;
    }

    /**
     * The mode checks read the field directly and do not load it the way getMode does. While mode
     * is -1, every check returns false except isFreeMode, which returns true.
     */
    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isModeZero() {
        return mode == 0;
    }

    /**
     * Index 0 counts as a seat. Only negative values mean there is no seat.
     */
    public boolean hasSeat() {
        return seatIndex > -1;
    }

    public boolean isModeSix() {
        return mode == 6;
    }

    public boolean isModeFour() {
        return mode == 4;
    }

    public boolean isModeSeven() {
        return mode == 7;
    }

    /**
     * This compares seatIndex with the current user's uid, so it is true only when seatIndex holds
     * that uid.
     */
    public boolean isCurrentUserSeated() {
        return isSeatAt(HSingApplication.getContext().getUid());
    }

    public boolean isSpecialMode() {
        return mode == 4 || mode == 6 || mode == 7;
    }

    public boolean isRestrictedMode() {
        return mode == 4 || mode == 6;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    /**
     * This is always the exact negation of isBusyMode.
     */
    public boolean isFreeMode() {
        return !isModeOne() && !isModeTwo() && !isModeThree();
    }

    public boolean isBusyMode() {
        return isModeOne() || isModeTwo() || isModeThree();
    }

    public boolean isModeThree() {
        return mode == 3;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setMicItem(KMicItem micItem) {
        this.micItem = micItem;
    }

    public boolean isSeatAt(int seatIndx) {
        return this.seatIndex == seatIndx;
    }
}
