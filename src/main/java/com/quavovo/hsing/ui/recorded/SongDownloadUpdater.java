/*
 * Copies one song's download progress and state onto the matching entries in the search results
 * and refreshes the song adapter.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.model.Song;

class SongDownloadUpdater implements Runnable {
    final SearchActivity searchActivity;
    final Song song;

    SongDownloadUpdater(SearchActivity searchActivity, Song song){
        this.searchActivity = searchActivity;
        this.song = song;
    }

    @Override
    public void run() {
        for (final Song item : searchActivity.searchResults) {
            // Matches by song id and does not stop at the first hit. Duplicates are all updated,
            // and the adapter refreshes once per match.
            if (item.getSongId() == song.getSongId()) {
                item.setDownloadProgress(song.getDownloadProgress());
                item.setDownloadState(song.getDownloadState());
                // If the adapter does not exist yet, only the data changes.
                if (searchActivity.songAdapter != null) {
                    searchActivity.songAdapter.refresh();
                }
            }
        }
    }
}
