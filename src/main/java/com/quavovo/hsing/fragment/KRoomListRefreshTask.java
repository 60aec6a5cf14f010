/*
 * Replaces a KRoomListFragment's room list with a new batch and redraws it, packaged as a Runnable
 * so it can be posted to run later.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.KRoom;

import java.util.ArrayList;

class KRoomListRefreshTask implements Runnable {
    final KRoomListFragment fragment;
    final ArrayList<KRoom> rooms;

    KRoomListRefreshTask(KRoomListFragment fragment, ArrayList<KRoom> rooms) {
        this.fragment = fragment;
        this.rooms = rooms;
    }

    @Override
    public void run()
    {
        // Skips the update if the fragment has lost its activity, the activity is finishing, or
        // the fragment is detached.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isDetached())
            return;

        fragment.kroomList.clear();
        fragment.kroomList.addAll(rooms);

        // 列表为空时显示无数据提示
        if(fragment.kroomList.isEmpty() && fragment.noDataView != null)
        {
            fragment.noDataView.show();
        }

        // 界面刷新
        fragment.adapter.refresh();
    }
}
