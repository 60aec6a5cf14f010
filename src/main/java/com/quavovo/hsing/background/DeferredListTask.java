package com.quavovo.hsing.background;

import java.util.ArrayList;

/**
 * Runs PhotoLoader.loadPhotos later, using the list captured at construction.
 */
class DeferredListTask implements Runnable {
    final PhotoLoader owner;

    final ArrayList list;

    DeferredListTask(PhotoLoader owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        owner.loadPhotos(list);
    }
}
