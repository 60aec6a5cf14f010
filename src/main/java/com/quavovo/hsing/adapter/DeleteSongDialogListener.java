/*
 * Confirm action of a delete dialog. It cancels the adapter's dialog, stops progress updates and
 * playback, then removes the long-pressed song's database record and its files, and finally asks
 * the activity to reload its records.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.views.CustomDialog;

class DeleteSongDialogListener implements ItemSelectListener 
{
    final LocalRecordAdapter owner;

    DeleteSongDialogListener(LocalRecordAdapter localRecordAdapter)
    {
        owner = localRecordAdapter;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which)
    {
        owner.deleteDialog.cancel();
        // Progress updates and playback are stopped before any deletion, so the player is halted
        // before its song's files are removed below.
        owner.handler.removeCallbacks(owner.progressUpdater);
        owner.stopPlayback(false);
        MySong mysong = owner.songs.get(owner.longClickedPosition);
        LocalSongManager.getInstance(owner.activity).deleteSong(mysong.timeSpan);
        // Every file for the song is keyed by its timeSpan: three paths in the secondary directory
        // (with .hsing, with .mv, and with no extension), plus a .jpg in the cover directory.
        StorageUtil.deleteFile((new StringBuilder()).append(AppUrls.secondaryDir).append(mysong.timeSpan).append(".hsing").toString());
        StorageUtil.deleteFile((new StringBuilder()).append(AppUrls.secondaryDir).append(mysong.timeSpan).append(".mv").toString());
        StorageUtil.deleteFile((new StringBuilder()).append(AppUrls.secondaryDir).append(mysong.timeSpan).toString());
        StorageUtil.deleteFile((new StringBuilder()).append(StorageUtil.getConverDir()).append("/").append(mysong.timeSpan).append(".jpg").toString());
        // The adapter's songs list is not edited here; reloading the records is what drops the
        // deleted song from the screen.
        owner.activity.loadRecords();
    }
}
