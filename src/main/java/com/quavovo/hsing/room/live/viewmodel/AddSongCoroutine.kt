package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.manager.LocalSongManager2
import com.quavovo.hsing.model.Song

class AddSongCoroutine(private val song: Song) {
    operator fun invoke() {
        // Runs on the caller's thread, since no dispatcher switch happens here.
        LocalSongManager2.getInstance().saveSong(song)
    }
}
