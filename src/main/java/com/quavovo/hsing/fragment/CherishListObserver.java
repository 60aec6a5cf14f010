/*
 * Applies one page of joined cherish entries to the fragment. Page 1 replaces the shared cherish
 * list and ends the pull-to-refresh spinner, while later pages append. Load-more is switched on
 * only when the page came back full, and either the list or the no-data view is shown depending on
 * whether the accumulated list has any items.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavovo.hsing.room.live.bean.CherishBean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class CherishListObserver<T> implements Observer<List<CherishBean>> {
    final CherishJoinedFragment fragment;

    CherishListObserver(CherishJoinedFragment cherishJoinedFragment) {
        this.fragment = cherishJoinedFragment;
    }

    @Override
    public final void onChanged(List<CherishBean> list) {
        boolean loadMoreEnabled = false;
        CherishJoinedFragment.getBinding(this.fragment).loadingView.stopLoading();
        // Clearing only on page 1 keeps earlier pages in place when a later page arrives.
        if (CherishJoinedFragment.getPage(this.fragment) == 1) {
            CherishJoinedFragment.getCherishList(this.fragment).clear();
            SwipeRefreshLayout swipeRefreshLayout = CherishJoinedFragment.getBinding(this.fragment).refreshLayout;
            Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "mBinding.refreshLayout");
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null or empty page turns load-more off but leaves already loaded items, so an empty
        // page 2 still shows page 1.
        if (list == null || list.size() == 0) {
            CherishJoinedFragment.getCherishAdapter(this.fragment).setLoadMoreEnabled(false);
        } else {
            CherishJoinedFragment cherishJoinedFragment = this.fragment;
            // a full page means more items may follow
            if (list.size() >= CherishJoinedFragment.getPageSize(this.fragment)) {
                loadMoreEnabled = true;
            }
            // Example: with a page size of 20, a page of 20 items keeps load-more on and a page of
            // 7 turns it off.
            CherishJoinedFragment.getCherishAdapter(cherishJoinedFragment).setLoadMoreEnabled(loadMoreEnabled);
            CherishJoinedFragment.getCherishList(this.fragment).addAll(list);
        }
        // Visibility follows the total list, not the page just received, and the adapter is handed
        // the whole list each time.
        if (CherishJoinedFragment.getCherishList(this.fragment).size() > 0) {
            CherishJoinedFragment.getBinding(this.fragment).noDataView.hide();
            ViewGroup viewGroup = CherishJoinedFragment.getBinding(this.fragment).rvCherishJoined;
            Intrinsics.checkNotNullExpressionValue(viewGroup, "mBinding.rvCherishJoined");
            viewGroup.setVisibility(View.VISIBLE);
            CherishJoinedFragment.getCherishAdapter(this.fragment).setDataList(CherishJoinedFragment.getCherishList(this.fragment));
            return;
        }
        CherishJoinedFragment.getBinding(this.fragment).noDataView.showNoData();
        CherishJoinedFragment.getBinding(this.fragment).noDataView.showNoDataTip();
        ViewGroup viewGroup = CherishJoinedFragment.getBinding(this.fragment).rvCherishJoined;
        Intrinsics.checkNotNullExpressionValue(viewGroup, "mBinding.rvCherishJoined");
        viewGroup.setVisibility(View.GONE);
    }
}
