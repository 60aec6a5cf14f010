package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

/**
 * Same handling as CherishTaskObserver: a null or empty value hides the list and shows the no-data
 * view.
 */
final class CherishTaskRefreshObserver implements Observer<List<CherishTaskBean>> {
    CherishTaskRefreshObserver(LiveCherishTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<CherishTaskBean> resource) {
        // The loading view is hidden on every update, whatever the result.
        LiveCherishTaskFragment.getBinding(this.fragment).loadingView.hide();
        if (resource != null && resource.size() != 0) {
            ViewGroup taskListView = LiveCherishTaskFragment.getBinding(this.fragment).rvCherishTask;
            taskListView.setVisibility(View.VISIBLE);
            LiveCherishTaskFragment.getBinding(this.fragment).noDataView.hide();
            // Replaces the old tasks instead of appending, so earlier updates leave no duplicates.
            LiveCherishTaskFragment.getTaskList(this.fragment).clear();
            LiveCherishTaskFragment.getTaskList(this.fragment).addAll(resource);
            LiveCherishTaskFragment.getAdapter(this.fragment).setData(LiveCherishTaskFragment.getTaskList(this.fragment));
        } else {
            ViewGroup taskListView = LiveCherishTaskFragment.getBinding(this.fragment).rvCherishTask;
            taskListView.setVisibility(View.GONE);
            LiveCherishTaskFragment.getBinding(this.fragment).noDataView.show();
        }

    }

    final LiveCherishTaskFragment fragment;
}
