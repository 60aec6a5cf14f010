/*
 * Owns one instance of each room module and exposes them through static getters that all go
 * through the lazily created singleton. initModules must run before the getters are used, because
 * every module field starts null and is only filled there. enterRoom then starts per-room loading,
 * and release resets most modules while keeping the instances. The remaining methods are other
 * names or mode checks that delegate to RoomSeatState or RadioSeatManager.
 */
package com.quavovo.hsing.room.kroom.chat;

/**
 * 房间模块桥接 —— 单例，创建并持有房间的各个子模块（MicQueue、RadioSeatManager、LyricDownloadCache、
 * RoomActivityService 等），提供静态访问器委托给 {@link #getInstance()}。
 */
public class RoomModuleHub {
    private KRoomMsgManager chatService;
    private MeleePlayController playService;
    private KRoomMeleeManager playbackService;
    private VoteCountdown seatManager;
    private RoomActivityService activityService;
    private KRoomGuideLoader giftService;
    private RadioSeatManager radioSeats;
    private RoomSeatState agoraService;
    private LyricDownloadCache lyricCache;
    private MicQueue micQueue;
    private TreasureBoxCountdown bootstrapService;
    private ActivityHolder infoCache;

    public static LyricDownloadCache getLyricCache() {
        return getInstance().lyricCache;
    }

    public static ActivityHolder getInfoCache() {
        return getInstance().infoCache;
    }

    /**
     * Only the holder creates the instance.
     */
    private RoomModuleHub() {
    }

    /**
     * Needs initModules first. Loads the guide entries, preloads activity animations, requests the
     * room's activity list and starts the chat service, in that order.
     */
    public void enterRoom(int roomId) {
        this.getGiftService().loadGuideEntries(roomId);
        this.getActivityService().preloadActivityAnimations();
        this.getActivityService().fetchActivityList(roomId);
        this.getChatService().start();
    }

    public void warmUp() {
    }

    /**
     * The JVM creates INSTANCE on the first getInstance call, and class initialization makes that
     * creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final RoomModuleHub INSTANCE = new RoomModuleHub();
    }

    public static KRoomMsgManager getChatService() {
        return getInstance().chatService;
    }

    public static KRoomGuideLoader getGiftService() {
        return getInstance().giftService;
    }

    public static RoomModuleHub getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static MeleePlayController getPlayService() {
        return getInstance().playService;
    }

    public static KRoomMeleeManager getPlaybackService() {
        return getInstance().playbackService;
    }

    public static MicQueue getMicQueue() {
        return getInstance().micQueue;
    }

    public static RadioSeatManager getRadioSeats() {
        return getInstance().radioSeats;
    }

    public static RoomActivityService getActivityService() {
        return getInstance().activityService;
    }

    public static RoomSeatState getAgoraService() {
        return getInstance().agoraService;
    }

    public static TreasureBoxCountdown getBootstrapService() {
        return getInstance().bootstrapService;
    }

    public static VoteCountdown getSeatManager() {
        return getInstance().seatManager;
    }

    // The short names the melee views and the mode dialogs use for the modules above.

    public static KRoomMeleeManager melee() {
        return getPlaybackService();
    }

    public static RadioSeatManager multiRadio() {
        return getRadioSeats();
    }

    public static RoomSeatState status() {
        return getAgoraService();
    }

    /** The room-mode state, for checks on this user's mic. */
    public static RoomSeatState primary() {
        return getAgoraService();
    }

    /** The multi-seat state, for checks on this user's seat. */
    public static RadioSeatManager secondary() {
        return getRadioSeats();
    }

    public boolean isHost(int uid) {
        return getAgoraService().isHost(uid);
    }

    public boolean isFamilyPkOpen() {
        return getAgoraService().isFamilyPkMode();
    }

    public boolean isRadioRoom() {
        return getAgoraService().isRadioRoom();
    }

    public boolean isRingMode() {
        return getAgoraService().isRing();
    }

    /** The seats of a multi-seat room, for seat checks such as isSeated(uid). */
    public static RadioSeatManager getSeatService() {
        return getRadioSeats();
    }

    // Mode checks the room screen makes on the hub instance.

    public boolean isArenaMode() {
        return getAgoraService().isArenaMode();
    }

    /** The melee (mode seven) game. */
    public boolean isGameMode() {
        return getAgoraService().isModeSeven();
    }

    public boolean isPkMode() {
        return getAgoraService().isPkMode();
    }

    /** One mic at a time: any room that is not in seat mode. */
    public boolean isSingleMicMode() {
        return !getAgoraService().isSeatMode();
    }

    /** Local volume decides recording only while this user holds a multi-radio seat. */
    public boolean isVolumeDetectEnabled() {
        // Both must hold: the room is in multi-radio mode and a seat holds the app user's uid.
        return getAgoraService().isMultiRadio() && getRadioSeats().hasLocalUser();
    }

    public static RoomSeatState getRoomMode() {
        return getAgoraService();
    }

    /**
     * Creates only the modules still null, so a second call keeps every existing instance and its
     * state. RadioSeatManager and LyricDownloadCache read the application instance and the AppUrls
     * directories when constructed.
     */
    public void initModules() {
        if (bootstrapService == null) {
            bootstrapService = new TreasureBoxCountdown();
        }

        if (giftService == null) {
            giftService = new KRoomGuideLoader();
        }
        if (agoraService == null) {
            agoraService = new RoomSeatState();
        }

        if (activityService == null) {
            activityService = new RoomActivityService();
        }

        if (seatManager == null) {
            seatManager = new VoteCountdown();
        }

        if (playService == null) {
            playService = new MeleePlayController();
        }

        if (chatService == null) {
            chatService = new KRoomMsgManager();
        }

        if (radioSeats == null) {
            radioSeats = new RadioSeatManager();
        }
        if (micQueue == null) {
            micQueue = new MicQueue();
        }
        if (lyricCache == null) {
            lyricCache = new LyricDownloadCache();
        }

        if (infoCache == null) {
            infoCache = new ActivityHolder();
        }

        if (playbackService == null) {
            playbackService = new KRoomMeleeManager();
        }
    }

    /**
     * Resets eight modules and keeps all instances, so enterRoom can run again without
     * initModules; the lyric cache, activity service, guide loader and info cache are left as they
     * are. Needs initModules first, since each getter would otherwise return null.
     */
    public void release() {
        getBootstrapService().reset();
        getSeatManager().reset();
        getPlayService().clear();
        getChatService().stop();
        getAgoraService().reset();
        getMicQueue().reset();
        getRadioSeats().reset();
        getPlaybackService().reset();
    }
}
