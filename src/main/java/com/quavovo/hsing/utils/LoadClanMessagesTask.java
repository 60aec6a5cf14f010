/*
 * Background half of ClanMsgManager.loadClanMessages. It reads one clan's messages from
 * ClanMessageDatabase and posts the list to the manager's main-thread handler, whose handleMessage
 * hands it to listeners.
 */
package com.quavovo.hsing.utils;

import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.ClanMessageDatabase;
import com.quavovo.hsing.model.ClanMsgItem;

import java.util.ArrayList;

class LoadClanMessagesTask implements Runnable {

    final ClanMsgManager manager;
    final int clanId;

    LoadClanMessagesTask(ClanMsgManager manager, int clanId) {
        this.manager = manager;
        this.clanId = clanId;
    }

    @Override
    public void run() {
        HSingApplication context = HSingApplication.getContext();
        ClanMessageDatabase db = ClanMessageDatabase.getInstance(context);
        ArrayList<ClanMsgItem> msgItems = db.getClanMessages(clanId);
        // what=1 must match the code that ClanMsgManager.handleMessage checks, or the list is
        // never delivered.
        Message.obtain(manager.handler, 1, msgItems).sendToTarget();
    }
}
