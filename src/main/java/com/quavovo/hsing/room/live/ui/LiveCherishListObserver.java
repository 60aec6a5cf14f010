/*
 * Applies one page of list results to the fragment. It hides the loading view and, on page 1,
 * clears the accumulated list and stops pull-to-refresh. It then appends the rows, sets the
 * adapter's has-more flag, and shows either the list or the empty status. It reads the fragment's
 * page counter, list and page size, so the page counter has to match the request that produced
 * this emission.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavovo.hsing.room.live.bean.CherishListBean;

import java.util.List;

final class LiveCherishListObserver implements Observer<List<CherishListBean>> {
    LiveCherishListObserver(LiveCherishListFragment liveCherishListFragment) {
        this.fragment = liveCherishListFragment;
    }

    @Override
    public final void onChanged(List<CherishListBean> list) {
        LiveCherishListFragment.getBinding(this.fragment).loadingView.hide();
        // Page 1 means a fresh load or a refresh, so old rows are cleared before the new ones are
        // appended.
        if (LiveCherishListFragment.getPage(this.fragment) == 1) {
            LiveCherishListFragment.getList(this.fragment).clear();
            SwipeRefreshLayout swipeRefreshLayout = LiveCherishListFragment.getBinding(this.fragment).refreshLayout;
            swipeRefreshLayout.setRefreshing(false);
        }
        if (list == null || list.size() == 0) {
            // A null or empty page ends paging but keeps rows gathered from earlier pages.
            LiveCherishListFragment.getCherishListAdapter(this.fragment).setHasMore(false);
        } else {
            // a full page means more pages may follow
            LiveCherishListFragment.getCherishListAdapter(this.fragment).setHasMore(list.size() >= LiveCherishListFragment.getPageSize(this.fragment));
            LiveCherishListFragment.getList(this.fragment).addAll(list);
        }
        // Visibility follows the whole accumulated list, not just this page.
        if (LiveCherishListFragment.getList(this.fragment).size() > 0) {
            LiveCherishListFragment.getBinding(this.fragment).statusView.hide();
            ViewGroup recyclerView = LiveCherishListFragment.getBinding(this.fragment).rvCherishList;
            recyclerView.setVisibility(View.VISIBLE);
            LiveCherishListFragment.getCherishListAdapter(this.fragment).setData(LiveCherishListFragment.getList(this.fragment));
            return;
        }
        // The empty status appears only when nothing has been accumulated across all pages.
        LiveCherishListFragment.getBinding(this.fragment).statusView.show();
        LiveCherishListFragment.getBinding(this.fragment).statusView.showEmpty();
        ViewGroup recyclerView2 = LiveCherishListFragment.getBinding(this.fragment).rvCherishList;
        recyclerView2.setVisibility(View.GONE);
    }

    final LiveCherishListFragment fragment;
}
