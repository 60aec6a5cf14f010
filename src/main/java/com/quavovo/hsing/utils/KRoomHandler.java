package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.util.HashMap;

/**
 * The room state holder under the name most screens use. It is the same single object as
 * RoomDataManager.getInstance(); this class adds the radio mic users, the current
 * mic and song, and the per-room flags.
 */
public class KRoomHandler extends RoomDataManager {

    /** 1 while a mic item is current in the room, 0 otherwise. */
    public static int micCount;

    private HashMap<Integer, KRoomUserInfo> micUsers = new HashMap<>();
    private boolean idle = true;
    private boolean hasNewApply;
    private boolean supportDialogEnabled = true;
    private Song currentSong;
    /** Songs queued from this room, by song id, so a mic item can be matched to its local song. */
    private final HashMap<Integer, Song> songCache = new HashMap<>();

    protected KRoomHandler() {
        super();
    }

    public static KRoomHandler getInstance() {
        return (KRoomHandler) RoomDataManager.getInstance();
    }

    public KRoom getCurrentRoom() {
        return getRoom();
    }

    public int getRoomId() {
        KRoom room = getRoom();
        return room == null ? 0 : room.getRid();
    }

    public boolean isInRoom() {
        return hasRoom();
    }

    /** The radio live's seat layout is on (RadioRoomController stores the live's mode 1 as roomReady). */
    public boolean isSeatMode() {
        return isRoomReady();
    }

    public boolean isMicEnabled() {
        return isRoomReadyFlag();
    }

    public KMicItem getCurrentMic() {
        return getMicItem();
    }

    /** A new mic for the given room: kept as the current one and announced (6607). */
    public void setMic(int rid, KMicItem mic) {
        setMicItem(mic);
        micCount = mic == null ? 0 : 1;
        notifyMicChanged(rid, mic);
    }

    /** The radio live's anchor; it is the room's self info (RadioRoomController's message 27 sets it). */
    public KRoomUserInfo getAnchor() {
        return getSelfInfo();
    }

    public void setAnchor(KRoomUserInfo anchor) {
        setSelfInfo(anchor);
    }

    public HashMap<Integer, KRoomUserInfo> getMicUsers() {
        return micUsers;
    }

    public void setMicUsers(HashMap<Integer, KRoomUserInfo> micUsers) {
        this.micUsers = micUsers;
    }

    /** The radio live session; it is the room's session id. */
    public void setLiveSession(String session) {
        setSessionId(session);
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public boolean isIdle() {
        return idle;
    }

    public void setHasNewApply(boolean hasNewApply) {
        this.hasNewApply = hasNewApply;
    }

    public boolean hasNewApply() {
        return hasNewApply;
    }

    public boolean isSupportDialogEnabled() {
        return supportDialogEnabled;
    }

    public void setSupportDialogEnabled(boolean enabled) {
        this.supportDialogEnabled = enabled;
    }

    public void setCurrentSong(Song song) {
        this.currentSong = song;
        if (song != null) {
            addToSongCache(song);
        }
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void addToSongCache(Song song) {
        if (song != null) {
            songCache.put(song.getSongId(), song);
        }
    }

    public Song getCachedSong(int songId) {
        return songCache.get(songId);
    }

    /** Web dialogs opened while in a room wait in the room's queue and show one at a time. */
    public void showDialog(WebDialog dialog) {
        enqueueDialog(dialog);
    }

    @Override
    public void clearRoomState() {
        super.clearRoomState();
        setAnchor(null);
        micUsers = new HashMap<>();
        idle = true;
        hasNewApply = false;
        supportDialogEnabled = true;
        currentSong = null;
        micCount = 0;
        songCache.clear();
    }
}
