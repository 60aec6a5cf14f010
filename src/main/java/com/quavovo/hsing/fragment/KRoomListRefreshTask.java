package com.quavovo.hsing.fragment;

class KRoomListRefreshTask implements Runnable {
    final KRoomListFragment fragment;

    KRoomListRefreshTask(KRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // The task can run after the fragment has left its activity. In that case it returns so no
        // views are touched.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isDetached())
            return;

        // 列表为空时显示无数据提示
        if(fragment.kroomList.isEmpty() && fragment.noDataView != null)
        {
            // This only shows the hint. A non-empty list does not hide it here.
            fragment.noDataView.show();
        }

        // 界面刷新
        fragment.adapter.refresh();
    }
}
