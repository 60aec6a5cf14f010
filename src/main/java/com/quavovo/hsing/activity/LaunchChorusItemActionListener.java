package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.SongFriendsCircleItem;

class LaunchChorusItemActionListener implements OnIdValueListener {
  final LaunchChorusActivity activity;
  
  LaunchChorusItemActionListener(LaunchChorusActivity paramLaunchChorusActivity) { this.activity = paramLaunchChorusActivity; }
  
  @Override
  public void onActionSelected(int paramInt1, int paramInt2) {
    // paramInt2 is the item position and must be in range for chorusList, or get throws.
    SongFriendsCircleItem songFriendsCircleItem = (SongFriendsCircleItem)this.activity.chorusList.get(paramInt2);
    // Stored before the switch so the delete dialog can find the item later.
    this.activity.deletePosition = paramInt2;
    // Layout, gift and comment open the detail with 0, 1 and 2; other ids do nothing.
    switch (paramInt1) {
      case R.id.song_friends_layout:
        this.activity.openSongDetail(paramInt2, 0);
        break;
      case R.id.song_friends_item_gift:
        this.activity.openSongDetail(paramInt2, 1);
        break;
      case R.id.song_friends_item_comment:
        this.activity.openSongDetail(paramInt2, 2);
        break;
      case R.id.song_friends_delete:
        this.activity.showConfirmDialog();
        break;
    } 
  }
}
