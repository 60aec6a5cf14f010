/*
 * Runs when the delete confirmation is accepted: it closes the activity's confirmDialog, shows a
 * deleting progress dialog and sends a DeleteSongRequest for the song at deletePosition.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.DeleteSongRequest;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class LaunchChorusDeleteCallback implements ItemSelectListener {
  final LaunchChorusActivity activity;
  
  LaunchChorusDeleteCallback(LaunchChorusActivity activity) { this.activity = activity; }
  
  @Override
  public void onSelect(CustomDialog dialog, int itemIndex) {
    this.activity.confirmDialog.cancel();
    DialogHelper.show(this.activity, ResourceHelper.getInstance().getString(R.string.deleting), true);
    // deletePosition is set by LaunchChorusItemActionListener before the confirm dialog opens, so
    // it points at the row whose delete was tapped.
    int songId = this.activity.chorusList.get(this.activity.deletePosition).mSong.SongId;
    DeleteSongRequest deleteSongRequest = new DeleteSongRequest(songId, 2);
    deleteSongRequest.deleteSong();
  }
}
