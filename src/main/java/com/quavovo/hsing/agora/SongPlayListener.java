/*
 * Callbacks for a song change, the song's end and play-time updates.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.model.Song;

public interface SongPlayListener {
    void onSongChanged(Song pSong);

    void onSongFinished();

    void onPlayTimeCallBack(int playTime);
}
