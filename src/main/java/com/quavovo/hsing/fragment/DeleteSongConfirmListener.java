/*
 * Confirm action for deleting one downloaded song. It drops the song's record through
 * AccompanimentManager for the current user and deletes its files. It then takes the song out of
 * the fragment's list and posts a bus event, shows the empty view when nothing is left, reloads
 * the list from the manager and closes the dialog.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.views.CustomDialog;

import java.util.ArrayList;

class DeleteSongConfirmListener implements ItemSelectListener {
    final DownloadedFragment fragment;
    final Song song;

    DeleteSongConfirmListener(DownloadedFragment fragment, Song song) {
        this.fragment = fragment;
        this.song = song;
    }

    @Override
    public void onSelect(CustomDialog dialog, int cur) {
        AccompanimentManager.getInstance().deleteSong(song.getSongId(), HSingApplication.getInstance().getUid());
        AccompanimentManager.getInstance().deleteSong(song.getSongId(), HSingApplication.getInstance().getUid());
        // Three paths are cleared: the entry named by the song id under the base directory, the
        // fragment's own file path for the song, and the lyric mark file in the storage directory.
        StorageUtil.deleteFile(AppUrls.baseDir + song.getSongId());
        StorageUtil.deleteFile(fragment.getSongFilePath(song));
        StorageUtil.deleteFile(StorageUtil.getStorageDir() + "/lyric_mark_" + song.getSongId());
        int size = fragment.songs.size();
        // Only the first entry with a matching id is removed. The break matters because size was
        // read before the loop and the indices shift after remove.
        for (int i = 0; i < size; i++) {
            if (fragment.songs.get(i).getSongId() != song.getSongId())
                continue;
            fragment.songs.remove(i);
            // 10102: tells other lists that this downloaded song is gone
            EventBus.BusEvent event = new EventBus.BusEvent(10102);
            event.payload = song.getSongId();
            EventBus.getDefault().post(event);
            break;
        }
        if (fragment.songs.size() == 0) {
            fragment.noDataView.show();
            fragment.recyclerView.setVisibility(View.GONE);
        }
        // The list is rebuilt from the manager's current songs, so the view matches what storage
        // holds after the delete.
        ArrayList<Song> songs =
                AccompanimentManager.getInstance().getSongs(false);
        fragment.refreshSongs(songs);
        dialog.cancel();
    }
}
