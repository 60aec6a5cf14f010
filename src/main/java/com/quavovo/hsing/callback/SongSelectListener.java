/*
 * Callback interface that hands over a selected Song.
 */
package com.quavovo.hsing.callback;

import com.quavovo.hsing.model.Song;

public interface SongSelectListener {
    void onSongSelected(Song song);
}
