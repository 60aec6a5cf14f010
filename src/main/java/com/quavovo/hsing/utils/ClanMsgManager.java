/*
 * Process-wide singleton that loads and saves clan messages off the calling thread and delivers
 * loaded lists to registered listeners on the main thread. loadClanMessages queues
 * LoadClanMessagesTask, which posts message what=1 to handler. handleMessage then passes that list
 * to every listener. saveClanMessage only queues a database insert and notifies no listener here.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.ClanMsgItem;

import java.util.ArrayList;

public class ClanMsgManager implements Handler.Callback {

    /**
     * Added, removed and iterated without a lock; dispatch runs on the main looper.
     */
    private ArrayList<ClanMsgListener> listeners = new ArrayList<>();
    private static ClanMsgManager instance;
    Handler handler;

    private ClanMsgManager() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts
        // to it.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public interface ClanMsgListener {
        void onClanMessages(ArrayList<ClanMsgItem> msgItems);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 1 is handled; any other code is consumed, since true is returned, with no
        // effect.
        if (msg.what == 1) {
            for (ClanMsgListener listener : listeners) {
                listener.onClanMessages((ArrayList<ClanMsgItem>) msg.obj);
            }
        }
        return true;
    }

    public static ClanMsgManager getInstance() {
        // Created lazily on first call; the second check under the class lock stops a second
        // construction.
        if (instance == null) {
            synchronized (ClanMsgManager.class) {
                if (instance == null) {
                    instance = new ClanMsgManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ClanMsgListener listener) {
        // A listener already present by equals is ignored, so it receives each message list at
        // most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ClanMsgListener listener) {
        listeners.remove(listener);
    }

    public void loadClanMessages(int clanId) {
        ThreadManager.getInstance().executeShort(new LoadClanMessagesTask(this, clanId));
    }

    public void saveClanMessage(ClanMsgItem item) {
        ThreadManager.getInstance().executeShort(new SaveClanMessageTask(this, item));
    }

}
