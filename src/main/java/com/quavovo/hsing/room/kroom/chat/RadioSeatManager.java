/*
 * Keeps the eight seat entries of a multi-seat room plus flags for lock and free-seat availability
 * and two counters, and plays seat SVGA animations. updateSeats copies server seats onto the local
 * entries by position and then recomputes the free-seat flag, which hasEmptySeat, hasFreeSeat and
 * canHoldUpSeat read back. Membership queries scan the same list by uid. reset empties the list
 * and the next getSeats call rebuilds the eight defaults. loadSvg tags the view with the resource
 * key so SeatSvgaCallback can tell whether its result still applies.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.utils.AvatarFrameManager;

import JNI.pack.RoomFacade;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 广播麦位管理器 —— 持有 {@link #seats} 麦位列表（8 个槽位）、锁定/可用标志，提供按 uid 查询麦位、SVGA 加载与麦位同步。
 */
public class RadioSeatManager {
    private Set<Object> pendingTags = new HashSet<>();
    /**
     * Starts at 1 and reset returns it to 1; getMode reports it.
     */
    private int seatLimit;

    /**
     * Written by updateHasFreeSeat; true from construction and after reset until that runs.
     */
    private boolean enabled;
    /**
     * Indexed by seat position; updateSeats needs the server list to be the same length.
     */
    private ArrayList<KRoomRadioSeatInfo> seats;
    private SVGAParser svgaParser;
    private boolean locked;
    /**
     * 0 after reset; getGroupMode reports it.
     */
    private int seatCursor;
    /**
     * Step of the user's own seat flow as the room screen drives it: 1 (idle) to 2 (key asked) to
     * 3 (channel joined); every teardown returns it to 1.
     */
    private int state = 1;

    public RadioSeatManager() {
        this.seatLimit = 1;
        this.enabled = true;
        this.seats = new ArrayList<>();
        this.svgaParser = new SVGAParser(HSingApplication.getInstance());
        this.initSeats();
    }

    /**
     * Appends eight entries for positions 0 to 7, each built with true and null; because it
     * appends, both callers run it only on an empty list.
     */
    private void initSeats() {
        // 加载默认麦位列表
        for (int i = 0; i < 8; i++) {
            KRoomRadioSeatInfo item = new KRoomRadioSeatInfo(i, true, null);
            seats.add(item);
        }
    }

    /**
     * A uid of 0 or below returns null before any scan.
     */
    public KRoomRadioSeatInfo getSeatByUid(int uid) {
        if (uid <= 0) {
            return null;
        }

        int index = this.indexOfUid(uid);
        if (index < 0) {
            return null;
        }

        return seats.get(index);
    }

    /**
     * No uid guard here, unlike getSeatByUid: any uid, 0 included, matches a seat holding that
     * value.
     */
    public boolean hasUid(int uid) {
        for (int i = 0; i < this.seats.size(); i++) {
            KRoomRadioSeatInfo item = seats.get(i);
            if (item != null && item.uid == uid) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches against RoomFacade.getMyUid(), while hasLocalUser uses the application's getUid().
     */
    public KRoomRadioSeatInfo getLocalSeat() {
        for (int i = 0; i < this.seats.size(); i++) {
            KRoomRadioSeatInfo item = seats.get(i);
            if (item != null && item.uid == RoomFacade.getMyUid()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Rebuilds the defaults after reset emptied the list. The live list is returned, so changes by
     * callers change this manager's seats.
     */
    public ArrayList<KRoomRadioSeatInfo> getSeats() {
        if (seats.isEmpty()) {
            initSeats();
        }

        return seats;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Whether this user holds a seat. */
    public boolean isOnMic() {
        return hasLocalUser();
    }

    public boolean hasLocalUser() {
        return hasUid(HSingApplication.getInstance().getUid());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Until the next getSeats call the list stays empty, so hasUid, indexOfUid and getLocalSeat
     * report no seat.
     */
    public void reset() {
        seatCursor = 0;
        state = 1;
        seatLimit = 1;
        locked = false;
        enabled = true;
        seats.clear();
    }

    /**
     * The tag is set before anything else so a callback can later check the view still wants this
     * key. An empty key clears the view. With no path from AvatarFrameManager the key is decoded
     * as a URL, otherwise the local file is read; a malformed URL or missing file also clears the
     * view.
     */
    public void loadSvg(SVGAImageView imageView, String testimage1) {
        imageView.setTag(testimage1);

        String filePath = AvatarFrameManager.getInstance().getResourcePath(testimage1);

        // svga 资源回调
        SeatSvgaCallback callback = new SeatSvgaCallback(this, testimage1, imageView);

        if (TextUtils.isEmpty(testimage1)) {
            clearSvg(imageView);
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            // 加载网络 svg 资源
            try {
                svgaParser.decodeFromURL(new URL(testimage1), callback);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                clearSvg(imageView);
            }

        } else {
            // 加载本地 svg 资源
            try {
                svgaParser.decodeFromInputStream(new FileInputStream(filePath), testimage1, callback, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                clearSvg(imageView);
                return;
            }
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public int getSeatLimit() {
        return seatLimit;
    }

    public int getSeatCursor() {
        return seatCursor;
    }


    public void setSeatLimit(int seatLimit) {
        this.seatLimit = seatLimit;
    }

    public void setSeatCursor(int seatCursor) {
        this.seatCursor = seatCursor;
    }

    /**
     * Clearing the tag also makes any pending callback for an earlier key skip its result.
     */
    void clearSvg(SVGAImageView imageView) {
        imageView.stopAnimation();
        imageView.setVisibility(View.GONE);
        imageView.setTag(null);
    }

    public int indexOfUid(int uid) {
        for (int i = 0; i < this.seats.size(); i++) {
            KRoomRadioSeatInfo item = seats.get(i);
            if (item != null && item.uid == uid) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Works on the hub's radio seats rather than this instance's fields. A null list or a size
     * mismatch, such as 7 server seats against 8 local ones, changes nothing.
     */
    public void updateSeats(ArrayList<SeatInfo> seats) {

        ArrayList<KRoomRadioSeatInfo> localSeats = RoomModuleHub.getRadioSeats().getSeats();
        if (seats == null || seats.size() != localSeats.size()) {
            return;
        }

        boolean isLocalUid = false;
        for (int i = 0; i < localSeats.size(); i++) {
            SeatInfo seat = seats.get(i);
            KRoomRadioSeatInfo roomRadioSeat = localSeats.get(i);
            // Copies each server seat onto the local entry at the same index.
            KRoomRadioSeatInfo.transform(roomRadioSeat, seat);
            if (seat.getUid() == HSingApplication.getInstance().getUid()) {
                // For the app user's seat, playback is enabled only when recordTimeStamp(1)
                // returns true.
                if (AgoraRouter.getInstance().recordTimeStamp(1)) {
                    AgoraRouter.getInstance().setPlaybackEnabled(true);
                }
                isLocalUid = true;
            }
        }

        // When neither RoomSeatState nor this seat list shows the user seated, recordTimeStamp(2)
        // is called instead.
        if (!RoomModuleHub.getAgoraService().isCurrentUserSeated() && !isLocalUid) {
            AgoraRouter.getInstance().recordTimeStamp(2);
        }

        // 更新是否有空麦位
        updateHasFreeSeat();
    }

    /**
     * Stops at the first seat that is enabled and not held; with all eight held or disabled the
     * flag becomes false. The result is stored on the hub's radio seats and returned.
     */
    public boolean updateHasFreeSeat() {
        boolean flag = false;

        // 检查是否有空闲的麦位
        ArrayList<KRoomRadioSeatInfo> seats = RoomModuleHub.getRadioSeats().getSeats();
        for (int i = 0; i < seats.size(); i++) {
            KRoomRadioSeatInfo radioSeatInfo = seats.get(i);
            if (radioSeatInfo.enable && !radioSeatInfo.isHold()) {
                flag = true;
                break;
            }
        }
        RoomModuleHub.getRadioSeats().setEnabled(flag);
        return flag;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // The names the room screens, adapters and dialogs use for the seat queries above.

    public boolean isOnSeat() {
        return hasLocalUser();
    }

    public boolean isOnSeat(int uid) {
        return hasUid(uid);
    }

    public boolean isMeOnSeat() {
        return hasLocalUser();
    }

    public boolean hasUser(int uid) {
        return hasUid(uid);
    }

    public boolean isSeated(int uid) {
        return hasUid(uid);
    }

    public ArrayList<KRoomRadioSeatInfo> getSeatInfos() {
        return getSeats();
    }

    public ArrayList<KRoomRadioSeatInfo> getSeatList() {
        return getSeats();
    }

    public KRoomRadioSeatInfo getMySeatInfo() {
        return getLocalSeat();
    }

    public int getSeatIndex(int uid) {
        return indexOfUid(uid);
    }

    /**
     * Free mode lets anyone take an empty seat; otherwise the seats are locked to applications.
     */
    public void setFreeMode(boolean freeMode) {
        // freeMode true unlocks, false locks.
        setLocked(!freeMode);
    }

    /**
     * As computed by updateHasFreeSeat: some seat is enabled and not held.
     */
    public boolean hasEmptySeat() {
        // Reads the stored flag, so it reflects the last updateHasFreeSeat or setEnabled call.
        return isEnabled();
    }

    public boolean hasFreeSeat() {
        return isEnabled();
    }

    public boolean canHoldUpSeat() {
        return isEnabled();
    }

    /**
     * Only a user without a seat applies for one.
     */
    public boolean canApplySeat() {
        return !hasLocalUser();
    }

    public boolean canSpeak() {
        return hasLocalUser();
    }

    public boolean isRadioSeatActive() {
        return hasLocalUser();
    }

    /**
     * A seated user sings while the mic queue's current turn is theirs.
     */
    public boolean isSinging(int uid) {
        // Checks only the mic queue's current turn; it does not look at the seats.
        return RoomModuleHub.getMicQueue().isActiveUid(uid);
    }

    public int getMode() {
        return getSeatLimit();
    }

    public int getGroupMode() {
        return getSeatCursor();
    }

    public void playSeatEmoji(SVGAImageView imageView, String resource) {
        loadSvg(imageView, resource);
    }
}
