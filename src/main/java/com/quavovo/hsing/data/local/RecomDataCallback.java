package com.quavovo.hsing.data.local;

import com.quavovo.hsing.model.Song;

import java.util.ArrayList;

/**
 * Gets the songs on the device with their download state, for the request type it gave.
 */
public interface RecomDataCallback {
    void onSongsLoaded(ArrayList<Song> songs, int dataType);
}
