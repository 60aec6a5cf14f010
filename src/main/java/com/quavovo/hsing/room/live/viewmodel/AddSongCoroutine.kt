/*
 * Hands one song to the shared AccompanimentManager instance to save; it runs synchronously, with
 * no suspension.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.manager.AccompanimentManager
import com.quavovo.hsing.model.Song

class AddSongCoroutine(private val song: Song) {
    operator fun invoke() {
        AccompanimentManager.getInstance().saveSong(song)
    }
}
