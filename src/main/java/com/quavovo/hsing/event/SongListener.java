/*
 * Callbacks for song state changes and song selection.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.Song;

public interface SongListener {
    void onSongChanged(int state, int lockState);
    void onSongSelected(Song song, boolean isShowToast);
}
