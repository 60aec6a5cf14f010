package com.quavovo.hsing.manager;

import android.content.ContentValues;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AppDatabase;
import com.quavovo.hsing.model.KRoom;

import java.util.ArrayList;

/**
 * The karaoke rooms the user entered, the most recent first, with their last known info and
 * audience size; the room list shows them under "recent".
 */
public class RecentRoomManager {
    private static final RecentRoomManager instance = new RecentRoomManager();
    private final AppDatabase db = AppDatabase.get(HSingApplication.getInstance());

    public static RecentRoomManager getInstance() {
        return instance;
    }

    private static int owner() {
        return HSingApplication.getInstance().getUid();
    }

    /** Records the room as visited now, replacing its earlier entry. */
    public synchronized void addRoom(KRoom room) {
        db.delete("room", "owner = ? AND room_id = ?", AppDatabase.args(owner(), room.getRid()));
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("room_id", room.getRid());
        values.put("mode", room.isRadio() ? 1 : 0);
        values.put("visit_time", System.currentTimeMillis());
        values.put("data", db.json(room));
        db.insert("room", values);
    }

    /** Stores the room's latest info (name, notice, password) without changing its place. */
    public synchronized void save(KRoom room) {
        ContentValues values = new ContentValues();
        values.put("data", db.json(room));
        if (db.update("room", values, "owner = ? AND room_id = ?", AppDatabase.args(owner(), room.getRid())) == 0) {
            addRoom(room);
        }
    }

    /** At most count recent rooms; type "ktv" only karaoke rooms, null every room. */
    public ArrayList<KRoom> getRecentList(int count, String type) {
        if ("ktv".equals(type)) {
            return db.list("room", KRoom.class, "owner = ? AND mode = 0", AppDatabase.args(owner()), "visit_time DESC", String.valueOf(count));
        }
        return db.list("room", KRoom.class, "owner = ?", AppDatabase.args(owner()), "visit_time DESC", String.valueOf(count));
    }

    public ArrayList<KRoom> getRooms(int count, String type) {
        return getRecentList(count, type);
    }

    /** The audience size the room list reported for a recent room. */
    public synchronized void updateUsers(int roomId, int users) {
        for (KRoom room : db.list("room", KRoom.class, "owner = ? AND room_id = ?", AppDatabase.args(owner(), roomId), null, null)) {
            room.users = users;
            save(room);
        }
    }
}
