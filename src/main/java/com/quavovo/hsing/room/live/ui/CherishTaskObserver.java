package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

/**
 * Fills the cherish task list from each new value. A null or empty list hides the list and shows
 * the no-data view instead.
 */
final class CherishTaskObserver implements Observer<List<CherishTaskBean>> {
    CherishTaskObserver(LiveCherishTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<CherishTaskBean> resource) {
        // Hidden on every update, whatever the result.
        LiveCherishTaskFragment.getBinding(this.fragment).loadingView.hide();
        if (resource != null && resource.size() != 0) {
            ViewGroup taskListView = LiveCherishTaskFragment.getBinding(this.fragment).rvCherishTask;
            taskListView.setVisibility(View.VISIBLE);
            LiveCherishTaskFragment.getBinding(this.fragment).noDataView.hide();
            // Cleared before adding so the list holds only the latest tasks, with no duplicates
            // from earlier updates.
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
