/*
 * Deletes one downloaded song once the user picks an option in a dialog, then updates the owning
 * fragment. onSelect asks AccompanimentManager to delete the record. Only on a positive count does
 * it pass the song to DownloadTaskManager, delete two files under AppUrls.baseDir, show a success
 * toast and post bus event 6102. The song leaves the fragment's list whatever the outcome.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.AppToast;

class DeleteSongCallback implements ItemSelectListener {
   final DownloadSongFragment fragment;
   final  Song song;
   DeleteSongCallback(DownloadSongFragment downloadSongFragment, Song song) {
      this.fragment=downloadSongFragment;
      this.song=song;
   }
   @Override
   public void onSelect(final CustomDialog dialog, final int which) {
      // The manager returns a count for this song id and owner uid; zero or a negative value is
      // treated as failure.
      int count = AccompanimentManager.getInstance().deleteSong(this.song.getSongId(), this.song.getBelongUid());
      if(count>0) {
         DownloadTaskManager.getInstance().removeTask(this.song);
         StorageUtil.deleteFile(AppUrls.baseDir + this.song.getSongId());
         // Both paths come from the song id, e.g. id 42 gives baseDir + "42" and baseDir +
         // "42.hsing".
         StorageUtil.deleteFile((AppUrls.baseDir + this.song.getSongId() + ".hsing"));
         AppToast.show(this.fragment.getActivity(), R.string.delete_success);
         // Listeners for code 6102 receive the song id as payload and the Song object itself in
         // extraB.
         EventBus.BusEvent busEvent = new EventBus.BusEvent (6102);
         busEvent.payload=this.song.getSongId();
         busEvent.extraB=this.song;
         EventBus.getDefault().post(busEvent);
      } else {
         AppToast.show(this.fragment.getActivity(), R.string.delete_fail);
      }

      // Runs on success and failure alike. The song is removed before updateNoDataVisibility so
      // the empty check sees the shortened list, and before the adapter redraws.
      this.fragment.songs.remove(this.song);
      this.fragment.updateNoDataVisibility();
      this.fragment.adapter.notifyDataSetChanged();
      dialog.cancel();
   }
}
