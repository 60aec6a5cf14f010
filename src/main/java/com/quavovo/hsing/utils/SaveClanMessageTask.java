/*
 * Background half of ClanMsgManager.saveClanMessage. It inserts one clan message into
 * ClanMessageDatabase, then calls MessageStore.notifyMessagesChanged. ClanMsgManager listeners are
 * not called on this path.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.ClanMessageDatabase;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.ClanMsgItem;

class SaveClanMessageTask implements Runnable {


    // 添加群聊信息到本地
    final ClanMsgManager manager;
    final ClanMsgItem item;

    SaveClanMessageTask(ClanMsgManager manager, ClanMsgItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void run() {

        HSingApplication context = HSingApplication.getContext();
        ClanMessageDatabase db = ClanMessageDatabase.getInstance(context);
        db.insertClanMessage(item);
        // Called only after the insert, so anything it notifies can already read the new row.
        MessageStore.getInstance(context).notifyMessagesChanged();
    }
}
