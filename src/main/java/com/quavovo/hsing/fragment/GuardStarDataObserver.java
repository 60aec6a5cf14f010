/*
 * Turns each page of guard-star results into the list screen. Page 1 clears the accumulated list
 * and stops the pull-to-refresh spinner, while later pages append to it. The adapter is told
 * whether another page may exist. Content or the empty state is chosen from the whole accumulated
 * list, not from the latest page alone.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavovo.hsing.room.live.bean.GuardStar;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class GuardStarDataObserver<T> implements Observer<List<GuardStar>> {
    @Override
    public final void onChanged(List<GuardStar> it) {
        GuardStarInFragment.getBinding(fragment).loadingView.hide();
        if (GuardStarInFragment.getPage(fragment) == 1) {
            GuardStarInFragment.getGuardStars(fragment).clear();
            SwipeRefreshLayout swipeRefreshLayout = GuardStarInFragment.getBinding(fragment).refreshLayout;
            Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "mBinding.refreshLayout");
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null or empty page ends paging but leaves earlier items in place.
        if (it == null || it.size() == 0) {
            GuardStarInFragment.getHostAdapter(fragment).setHasMore(false);
        } else {
            // A full page means more may follow: with page size 20, a 20-item page keeps paging on
            // and a 12-item page ends it.
            GuardStarInFragment.getHostAdapter(fragment).setHasMore(it.size() >= GuardStarInFragment.getPageSize(fragment));
            GuardStarInFragment.getGuardStars(fragment).addAll(it);
        }
        // Decided on the total, so an empty later page still shows the content already loaded.
        if (GuardStarInFragment.getGuardStars(fragment).size() > 0) {
            GuardStarInFragment.getBinding(fragment).stateLayout.showContent();
            ViewGroup recyclerView = GuardStarInFragment.getBinding(fragment).rvGuardStar;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.rvGuardStar");
            recyclerView.setVisibility(View.VISIBLE);
            GuardStarInFragment.getHostAdapter(fragment).setData(GuardStarInFragment.getGuardStars(fragment));
            return;
        }
        GuardStarInFragment.getBinding(fragment).stateLayout.showEmpty();
        GuardStarInFragment.getBinding(fragment).stateLayout.hideLoading();
        ViewGroup recyclerView2 = GuardStarInFragment.getBinding(fragment).rvGuardStar;
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "mBinding.rvGuardStar");
        recyclerView2.setVisibility(View.GONE);
    }

    GuardStarDataObserver(GuardStarInFragment fragment) {
        this.fragment = fragment;
    }

    final GuardStarInFragment fragment;
}
