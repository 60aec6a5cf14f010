package com.quavovo.hsing.utils;

/**
 * Stops following a user off the main thread; the outcome is posted as event eventId.
 */
class UnfocusTask implements Runnable {
    final UserRelationManager manager;
    final int uid;
    final int eventId;
    final int arg;
    final String action;

    UnfocusTask(UserRelationManager manager, int uid, int eventId, int arg, String action) {
        this.manager = manager;
        this.uid = uid;
        this.eventId = eventId;
        this.arg = arg;
        this.action = action;
    }

    @Override
    public void run() {
        manager.sendUnfocusRequest(uid, eventId, arg, action);
    }
}
