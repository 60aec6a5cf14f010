package com.quavovo.hsing.utils;

/**
 * Reloads one relation list from the server: 1 focus, 2 fans, 3 friends, 4 black list (the
 * request codes onResponse stores them under).
 */
class UserSyncTask implements Runnable {
    final UserRelationManager manager;
    final int listType;

    UserSyncTask(UserRelationManager manager, int listType) {
        this.manager = manager;
        this.listType = listType;
    }

    @Override
    public void run() {
        switch (listType) {
            case 1:
                manager.requestFocusList();
                break;
            case 2:
                manager.requestFanList();
                break;
            case 3:
                manager.requestFriendList();
                break;
            case 4:
                manager.requestBlackList();
                break;
            default:
                break;
        }
    }
}
