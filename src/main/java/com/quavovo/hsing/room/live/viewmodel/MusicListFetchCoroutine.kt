/*
 * Returns the songs held by the shared AccompanimentManager, passing false to getSongs; the call
 * blocks its caller.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.manager.AccompanimentManager
import com.quavovo.hsing.model.Song

class MusicListFetchCoroutine {
    operator fun invoke(): ArrayList<Song> {
        return AccompanimentManager.getInstance().getSongs(false)
    }
}
