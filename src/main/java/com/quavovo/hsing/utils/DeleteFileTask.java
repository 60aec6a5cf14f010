/*
 * A Runnable that, when run, calls FacebookUtils.fetchFbFriends with the path given at
 * construction.
 */
package com.quavovo.hsing.utils;

class DeleteFileTask implements Runnable {
    final String path;

    DeleteFileTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        FacebookUtils.fetchFbFriends(this.path);
    }
}
