package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.db.LocalLyricDao
import com.quavovo.hsing.model.Song

class AddSongCoroutine(private val song: Song) {
    operator fun invoke() {
        // Runs on the caller's thread, since no dispatcher switch happens here.
        LocalLyricDao.getInstance().insertSong(song)
    }
}
