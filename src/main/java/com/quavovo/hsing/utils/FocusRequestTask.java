package com.quavovo.hsing.utils;

/**
 * Follows a user off the main thread; extra comes back as extraD of the event eventId.
 */
class FocusRequestTask implements Runnable {
    final UserRelationManager manager;
    final int uid;
    final int eventId;
    final int arg;
    final Object extra;
    final String action;

    FocusRequestTask(UserRelationManager manager, int uid, int eventId, int arg, Object extra, String action) {
        this.manager = manager;
        this.uid = uid;
        this.eventId = eventId;
        this.arg = arg;
        this.extra = extra;
        this.action = action;
    }

    @Override
    public void run() {
        manager.sendFocusRequest(uid, eventId, arg, extra, action);
    }
}
