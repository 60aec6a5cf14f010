/*
 * Removes a song from the AccompanimentManager by its song id and the current application user's
 * id; the call is synchronous.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.manager.AccompanimentManager
import com.quavovo.hsing.model.Song

class RemoveSongCoroutine(private val song: Song) {
    operator fun invoke() {
        AccompanimentManager.getInstance()
            .removeSong(song.songId, HSingApplication.getContext().userId)
    }
}
