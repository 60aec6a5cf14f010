/*
 * Reloads the rooms of a KRoomListFragment when run, so the reload can be scheduled as a task.
 */
package com.quavovo.hsing.fragment;

class RoomListRefreshRunnable
  implements Runnable
{
  final KRoomListFragment fragment;

  RoomListRefreshRunnable(KRoomListFragment kRoomListFragment)
  {
    this.fragment = kRoomListFragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.reloadRooms();
  }
}
