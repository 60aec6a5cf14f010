/*
 * Holds the room's ordered list of singing turns and which turn is current, and drives playback
 * progress with a timer. Callers keep the list in step through setMicItems, addMicItem,
 * removeItemById and moveItem, then pick the turn with setCurrentId; most queries derive from
 * currentId, currentItem, mode and the app user's uid. startPlayback runs a MicTimerTask every 40
 * ms, and stopTimer or reset ends it, while listeners hear about current-turn, progress and mode
 * changes. The lower half gives other names for the same operations.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.RoomDataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class MicQueue {
    private int mode;
    private List<KMicItem> micItems;
    /**
     * 0 means no turn; isMicOccupied checks only that this is above 0, not that currentItem was
     * found.
     */
    private int currentId;
    private String label;
    /**
     * Non-null only while playback runs; startPlayback replaces it and stopTimer cancels it.
     */
    private Timer ticker;
    private Set<MicQueueListener> listeners = new HashSet<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from startPlayback's argument, zeroed by stopTimer and when a running timer is replaced.
     */
    long progress;

    /**
     * The list entry whose id equals currentId, or null when none matched at the last setCurrentId
     * or the turn was removed.
     */
    private KMicItem currentItem;

    /**
     * The occupied check comes first, so with no turn even uid 0 gets false although getCurrentUid
     * would return 0.
     */
    public boolean isActiveUid(int uid) {
        if (!isMicOccupied()) {
            return false;
        }

        int activeUid = getCurrentUid();

        return activeUid == uid;
    }

    /**
     * Linear scan by id; -1 when no entry has currentId.
     */
    public int findCurrentIndex() {
        int index = -1;
        for (int i = 0; i < micItems.size(); i++) {
            KMicItem item = micItems.get(i);

            if (item.getId() == currentId) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Counts entries, not distinct users: three turns by the app user give 3.
     */
    public int countOwnItems() {
        int count = 0;

        for (int i = 0; i < micItems.size(); i++) {
            KMicItem item = micItems.get(i);

            if (item.getUid() == HSingApplication.getInstance().getUid()) {
                count++;
            }
        }

        return count;
    }

    public static interface MicQueueListener {
        void onCurrentChanged(int id);

        void onProgress(long duration, long progress);

        void onModeChanged(int mode);
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCurrentUid() {
        KMicItem item = getCurrentItem();
        return item != null ? item.getUid() : 0;
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    /**
     * Compares the current turn's uid with getSeatIndex() of the hub's RoomSeatState.
     */
    public boolean isHostActive() {
        if (!isMicOccupied()) {
            return false;
        }

        int activeUid = getCurrentUid();

        return activeUid == RoomModuleHub.getAgoraService().getSeatIndex();
    }

    public boolean isSelfActive() {
        if (!isMicOccupied()) {
            return false;
        }

        int activeUid = getCurrentUid();

        return activeUid == HSingApplication.getInstance().getUid();
    }

    /**
     * Any mode other than 0 counts as multiple; in mode 0 it takes at least two turns, so one turn
     * gives false.
     */
    public boolean hasMultipleMics() {
        return !this.isNormalMode() || micItems.size() > 1;
    }

    public boolean isMicOccupied() {
        return currentId > 0;
    }

    /**
     * stopTimer runs first and notifies listeners of the unchanged mode; then recording stops,
     * queued main-thread callbacks are dropped and the turn and list are emptied. Mode, label and
     * listeners survive.
     */
    public void reset() {
        this.stopTimer();
        AgoraRouter.getInstance().stopRecording();
        mainHandler.removeCallbacksAndMessages(null);
        currentId = 0;
        currentItem = null;
        micItems.clear();
    }

    /**
     * Works with no timer running: progress is zeroed and onModeChanged fires on every call.
     */
    public void stopTimer() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }

        progress = 0;
        notifyModeChanged(mode);
    }

    /**
     * Hands its argument to onCurrentChanged; startPlayback passes getCurrentId(). HashSet
     * iteration gives listeners no fixed order.
     */
    private void notifyCurrentChanged(int mode) {
        Iterator<MicQueueListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MicQueueListener listener = iterator.next();
            listener.onCurrentChanged(mode);
        }
    }

    public MicQueue() {
        this.micItems = new ArrayList<>();
        mode = 0;
    }

    public KMicItem getCurrentItem() {
        return currentItem;
    }

    public int getCurrentId() {
        return currentId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isCurrentId(int id) {
        return currentId == id;
    }

    public KMicItem findItemById(int id) {
        for (KMicItem item : micItems) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    public void removeListener(MicQueueListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns null when no entry has the id. Removing the current turn also clears currentId and
     * currentItem, so isMicOccupied turns false.
     */
    public KMicItem removeItemById(int id) {
        KMicItem item = null;
        int index = -1;
        for (KMicItem existed : micItems) {
            if (existed.getId() == id) {
                index = micItems.indexOf(existed);
                break;
            }
        }

        if (index > -1) {
            item = micItems.remove(index);
            if (item != null && item.getId() == currentId) {
                currentId = 0;
                currentItem = null;
            }
        }

        return item;
    }

    /**
     * The id is stored even when no entry matches, leaving the mic occupied with a null
     * currentItem and getCurrentUid of 0.
     */
    public void setCurrentId(int id) {
        currentId = id;
        boolean found = false;
        Iterator<KMicItem> iterator = micItems.iterator();

        while (iterator.hasNext()) {
            KMicItem next = iterator.next();
            if (next.getId() == this.currentId) {
                currentItem = next;
                found = true;
                break;
            }
        }

        if (!found) {
            currentItem = null;
        }
    }

    /**
     * from is an item id, to a list index applied after removal: with ids [5, 6, 7], moveItem(5,
     * 2) removes index 0 giving [6, 7] and inserts at 2 giving [6, 7, 5]. An unknown id does
     * nothing; an index past the shortened list makes List.add throw IndexOutOfBoundsException.
     */
    public void moveItem(int from, int to) {
        int index = -1;

        for (int i = 0; i < micItems.size(); i++) {
            KMicItem item = micItems.get(i);

            if (item.getId() == from) {
                index = micItems.indexOf(item);
                break;
            }
        }

        if (index > -1) {
            KMicItem item = micItems.remove(index);
            micItems.add(to, item);
        }
    }

    /**
     * A copy, so callers cannot change the queue through it.
     */
    public List<KMicItem> getMicItems() {
        return new ArrayList<>(micItems);
    }

    /**
     * Copies the entries in; null just empties the queue. currentId is not touched.
     */
    public void setMicItems(ArrayList<KMicItem> micItems) {
        this.micItems.clear();
        if (micItems != null) {
            this.micItems.addAll(micItems);
        }
    }

    /**
     * Ignores null and any item whose id is already queued; new ones go to the end.
     */
    public void addMicItem(KMicItem item) {
        if (item == null) {
            return;
        }

        boolean exists = false;
        for (KMicItem kMicItem : micItems) {
            if (kMicItem.getId() == item.getId()) {
                exists = true;
                break;
            }
        }

        if (exists) {
            return;
        }

        this.micItems.add(item);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A null item leaves any running timer alone. Otherwise a running timer is cancelled and
     * replaced so only one task ticks, the task starts at once and repeats every 40 ms, and
     * listeners hear onCurrentChanged with the current id, which the caller sets separately.
     */
    public void startPlayback(long progress, KMicItem item) {
        if (item == null) return;

        if (ticker == null) {
            ticker = new Timer();
        } else {
            ticker.cancel();
            ticker = null;
            this.progress = 0;
            ticker = new Timer();
        }

        this.progress = progress;
        ticker.schedule(new MicTimerTask(this, item), 0, 40);
        notifyCurrentChanged(getCurrentId());
    }

    public void addListener(MicQueueListener listener) {
        listeners.add(listener);
    }

    // Called by MicTimerTask; listeners receive the arguments in reverse order.
    void notifyProgress(long progress, long duration) {
        Iterator<MicQueueListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MicQueueListener listener = iterator.next();
            listener.onProgress(duration, progress);
        }
    }

    private void notifyModeChanged(int mode) {
        Iterator<MicQueueListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MicQueueListener listener = iterator.next();
            listener.onModeChanged(mode);
        }
    }

    // The names the room screens, adapters and dialogs use for the queue's operations above.

    public void setCurrentItemId(int id) {
        setCurrentId(id);
    }

    public KMicItem removeItem(int id) {
        return removeItemById(id);
    }

    /**
     * Play mode as synced from the room: 0 is automatic turns, 1 host-controlled.
     */
    public void setPlayMode(int mode) {
        setMode(mode);
    }

    public boolean isAutoPlay() {
        return isNormalMode();
    }

    public KMicItem getItem(int id) {
        return findItemById(id);
    }

    public boolean isCurrentItem(int id) {
        return isCurrentId(id);
    }

    /**
     * Multi-KTV is a mode of the room itself, not of the queue.
     */
    public boolean isMultiKtv() {
        // Reads the room from RoomDataManager; false when no room is loaded.
        KRoom room = RoomDataManager.getInstance().getRoom();
        return room != null && room.isKMultiKtv();
    }

    public boolean isSelfSinging() {
        return isSelfActive();
    }

    public boolean isMySinging() {
        return isSelfActive();
    }

    /**
     * True when uid has any turn in the queue.
     */
    public boolean isQueued(int uid) {
        for (KMicItem item : micItems) {
            if (item.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    public boolean isSongPlaying() {
        return isMicOccupied();
    }

    public boolean hasPlayingMic() {
        return isMicOccupied();
    }

    public boolean isActive() {
        return isMicOccupied();
    }

    public boolean isPlaying(int id) {
        // Needs both a current turn and that turn's id to equal id.
        return isMicOccupied() && isCurrentId(id);
    }

    public void setItems(ArrayList<KMicItem> items) {
        setMicItems(items);
    }

    public void addItem(KMicItem item) {
        addMicItem(item);
    }

    public void clear() {
        reset();
    }

    public int getCurrentIndex() {
        return findCurrentIndex();
    }

    public int getCurrentMicId() {
        return getCurrentId();
    }

    public List<KMicItem> getMicList() {
        return getMicItems();
    }

    public String getRecName() {
        return getLabel();
    }

    public void setSinger(String singer) {
        setLabel(singer);
    }

    public int getSelfCount() {
        return countOwnItems();
    }

    public int getSingerUid() {
        return getCurrentUid();
    }

    public boolean hasMyItem() {
        return countOwnItems() > 0;
    }

    /**
     * True when uid is the chorus partner of the turn being sung.
     */
    public boolean isInChorus(int uid) {
        KMicItem item = getCurrentItem();
        // False when no turn is current or it has no propers; otherwise chorus must be 1 and
        // partner must equal uid.
        return item != null && item.getPropers() != null && item.getPropers().chorus == 1
                && item.getPropers().partner == uid;
    }

    /**
     * int time widens to the long progress startPlayback expects.
     */
    public void setPlayTime(int time, KMicItem item) {
        startPlayback(time, item);
    }

    public void stopPlay() {
        stopTimer();
    }
}
