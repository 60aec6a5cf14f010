package com.quavovo.hsing.room.kroom.chat;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;
import JNI.pack.RoomUserHelper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KRoomHandler;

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

    // Room modes as the mode dialog numbers them: 0 free mic, 1 1v1 PK, 2 family PK, 3 arena PK,
    // 4 talk (multi-radio), 5 gift challenge, 6 multi-KTV, 7 melee. seatIndex holds the host's
    // uid. The names below are the ones the room screens ask with.

    public void setRoomMode(int mode) {
        setMode(mode);
    }

    public boolean isPk() {
        return isBusyMode();
    }

    public boolean isPkMode() {
        return isBusyMode();
    }

    public boolean isPkOpen() {
        return isBusyMode();
    }

    public boolean isPkActive() {
        return isBusyMode();
    }

    /** A PK match runs: the engine's PK status is 1 (as the gift button and seat menu read it). */
    public boolean isPkStarted() {
        return KMicJNI.getPKStatus() == 1;
    }

    /** A PK round is set up: the engine reports its round. */
    public boolean isPkReady() {
        return KMicJNI.getRoundInfo() > 0;
    }

    /**
     * A PK may start only from a mode that is not a PK already.
     */
    public boolean canStartPk() {
        return isFreeMode();
    }

    public boolean isFamilyPk() {
        return isModeTwo();
    }

    public boolean isFamilyPkMode() {
        return isModeTwo();
    }

    public boolean isArenaMode() {
        return isModeThree();
    }

    public boolean isInArena() {
        return isModeThree();
    }

    public boolean isRing() {
        return isModeThree();
    }

    public boolean isRingOpen() {
        return isModeThree();
    }

    public boolean isGiftChallengeEnabled() {
        return mode == 5;
    }

    public boolean isAmuseOpen() {
        return mode == 5;
    }

    public boolean isAmuseMode() {
        return mode == 5;
    }

    public boolean isMultiRadio() {
        return isSpecialMode();
    }

    public boolean isMultiRadioOpen() {
        return isSpecialMode();
    }

    public boolean isRadioMode() {
        return isSpecialMode();
    }

    /** Talk (4) and multi KTV (6): the host talks or sings there without a seat, so seat audio stays on. */
    public boolean isVoiceChatMode() {
        return isRestrictedMode();
    }

    public boolean isMultiMic() {
        return isSpecialMode();
    }

    public boolean isSeatMode() {
        return isSpecialMode();
    }

    public boolean isMultiKtv() {
        return isModeSix();
    }

    public boolean isMultiKtvOpen() {
        return isModeSix();
    }

    public boolean isMultiRadioKtv() {
        return isModeSix();
    }

    public boolean isKtvMode() {
        return isModeSix();
    }

    public boolean isMelee() {
        return isModeSeven();
    }

    public boolean isMeleeMode() {
        return isModeSeven();
    }

    public boolean isMeleeSet() {
        return isModeSeven();
    }

    public boolean isGameMode() {
        return isModeSeven();
    }

    public boolean isPlayMode() {
        return isModeSeven();
    }

    /**
     * The karaoke modes: one mic queue, not the talk-mode seats.
     */
    public boolean isKRoomMode() {
        return !isSpecialMode();
    }

    public boolean isQueueMode() {
        return !isSpecialMode();
    }

    public boolean isSingleMicMode() {
        return !isSpecialMode();
    }

    public boolean isSingingMode() {
        return !isSpecialMode() || isModeSix();
    }

    public boolean isFreeOpen() {
        return isModeZero();
    }

    public boolean isModeOpen() {
        return mode > 0;
    }

    public boolean isRadioRoom() {
        KRoom room = KRoomHandler.getInstance().getRoom();
        return room != null && room.isRadio();
    }

    public boolean isVideoMode() {
        KRoom room = KRoomHandler.getInstance().getRoom();
        return room != null && room.isVideoSupport();
    }

    public boolean isLiving() {
        KRoom room = KRoomHandler.getInstance().getRoom();
        return room != null && room.isLiving();
    }

    public void setHostUid(int uid) {
        setSeatIndex(uid);
    }

    public int getHostUid() {
        return getSeatIndex();
    }

    public int getHostId() {
        return getSeatIndex();
    }

    public KRoomUserInfo getHost() {
        return getSeatUserInfo();
    }

    public KRoomUserInfo getHostUserInfo() {
        return getSeatUserInfo();
    }

    public boolean isHostMode() {
        return hasSeat();
    }

    public boolean isHost() {
        return isCurrentUserSeated();
    }

    public boolean isHost(int uid) {
        return isSeatAt(uid);
    }

    public boolean isSelfHost() {
        return isCurrentUserSeated();
    }

    public boolean isMeHost() {
        return isCurrentUserSeated();
    }

    public boolean canHostTalk() {
        return isCurrentUserSeated();
    }

    /**
     * Owners (500) and managers (400) manage the room.
     */
    public boolean hasManagePermission() {
        KRoomUserInfo me = RoomFacade.getUserInfo(RoomFacade.getMyUid());
        return me != null && me.getRole() >= 400;
    }

    public boolean canManageSeats() {
        return hasManagePermission();
    }

    public boolean canResetSeat() {
        return hasManagePermission();
    }

    public boolean isInRoom() {
        return KRoomHandler.getInstance().isInRoom();
    }

    /** Whether the user uid is in the room joined. */
    public boolean isInRoom(int uid) {
        return isInRoom() && RoomUserHelper.getUserInfo(uid) != null;
    }

    public boolean isJoinedRoom() {
        return isInRoom();
    }

    public boolean isJoined() {
        return isInRoom();
    }

    public boolean isActive() {
        return isInRoom();
    }

    public boolean isConnected() {
        return KRoomHandler.getInstance().isMicEnabled();
    }

    public boolean isEnabled() {
        return KRoomHandler.getInstance().isMicEnabled();
    }

    /**
     * The audio channel: joined once the room is ready for the mic, publishing while the
     * accompaniment or the user's voice is sent.
     */
    public boolean isAgoraRoom() {
        return isConnected();
    }

    public boolean isAgoraJoined() {
        return isConnected();
    }

    public boolean isChannelJoined() {
        return isConnected();
    }

    public boolean isAgoraPublishing() {
        return AgoraRouter.getInstance().isPlaying();
    }

    /** The host's voice goes out from the host's place: the host may order without a seat. */
    public boolean isPublishing() {
        return isMeHost();
    }

    public boolean isStreaming() {
        return AgoraRouter.getInstance().isPlaying();
    }

    /** Songs go to the room's mic queue (event 6149) while multi KTV is open. */
    public boolean isRecording() {
        return isModeSix();
    }

    public boolean isMicOn() {
        return hasMicItem();
    }

    /** Whether this user holds the mic. */
    public boolean isOnMic() {
        return isOnMic(RoomFacade.getMyUid());
    }

    /**
     * Ordering the mic from the host's seat is not offered in the special modes (talk, multi-KTV,
     * melee) and in multi-radio rooms.
     */
    public boolean isOrderMicHidden() {
        return isSpecialMode() || isMultiRadio();
    }

    public boolean isOnMic(int uid) {
        return micItem != null && micItem.getUid() == uid;
    }

    public KMicItem getCurrentMicItem() {
        return getMicItem();
    }

    public void updateMic(KMicItem item) {
        setMicItem(item);
    }

    public boolean hasSinger() {
        return hasMicItem();
    }

    public boolean isChorusEnabled() {
        return micItem != null && micItem.getPropers() != null && micItem.getPropers().chorus == 1;
    }

    public boolean isLinkMicEnabled() {
        KRoomInfo info = RoomFacade.getRoomInfo();
        return info != null && info.getPropers() != null && info.getPropers().getMic_control() == 1;
    }

    public boolean isLinkMicStarted() {
        return isLinkMicEnabled() && hasMicItem();
    }

    /**
     * The room's engine tells whether global gifts are shown in it.
     */
    public boolean isGlobalGiftHidden() {
        return !RoomFacade.getGlobalGift();
    }

    /**
     * Talk-mode seats show the radio user card instead of the karaoke one.
     */
    public boolean isUserInfoSwitchOn() {
        return isSpecialMode();
    }

    /**
     * The message list asks this before the user card: radio rooms have their own.
     */
    public boolean getActivityService() {
        return isRadioRoom();
    }
}
