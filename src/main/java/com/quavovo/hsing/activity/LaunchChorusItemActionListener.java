/*
 * Routes clicks inside a chorus list row by view id: the row, gift and comment views open the song
 * detail with modes 0, 1 and 2, and the delete view opens the confirm dialog.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;

class LaunchChorusItemActionListener implements OnIdValueListener {
  final LaunchChorusActivity activity;
  
  LaunchChorusItemActionListener(LaunchChorusActivity activity) { this.activity = activity; }
  
  @Override
  public void onActionSelected(int id, int position) {
    // position is the item position and must be in range for chorusList, or get throws.
    SongFriendsCircleItem songFriendsCircleItem = this.activity.chorusList.get(position);
    // Stored for every id, not just delete, so LaunchChorusDeleteCallback later reads the last row
    // acted on.
    this.activity.deletePosition = position;
    switch (id) {
      case R.id.song_friends_layout:
        this.activity.openSongDetail(position, 0);
        break;
      case R.id.song_friends_item_gift:
        this.activity.openSongDetail(position, 1);
        break;
      case R.id.song_friends_item_comment:
        this.activity.openSongDetail(position, 2);
        break;
      case R.id.song_friends_delete:
        this.activity.showConfirmDialog();
        break;
    } 
  }
}
