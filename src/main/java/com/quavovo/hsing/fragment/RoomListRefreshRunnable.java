package com.quavovo.hsing.fragment;

/**
 * Defers a reload of the fragment's room list until this runnable is run.
 */
class RoomListRefreshRunnable
  implements Runnable
{
  final KRoomListFragment fragment;

  RoomListRefreshRunnable(KRoomListFragment paramKRoomListFragment)
  {
    this.fragment = paramKRoomListFragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.reloadRooms();
  }
}
