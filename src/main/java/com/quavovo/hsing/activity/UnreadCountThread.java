package com.quavovo.hsing.activity;

import com.quavovo.hsing.db.MessageStore;

/**
 * Counts the unread messages of all sessions off the main thread and shows the result as the red dot
 * of the Messages tab (bottom position 2).
 */
class UnreadCountThread extends Thread {
    final MainActivity activity;

    UnreadCountThread(MainActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        final int count = MessageStore.getInstance(activity.getApplicationContext()).getUnreadCount();
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && activity.bottomTab != null) {
                activity.bottomTab.setRedDot(count > 0, 2);
            }
        });
    }
}
