/*
 * Applies each refreshed task list to the fragment the same way the first load does. The loading
 * view is always hidden. A non-empty list becomes the fragment's task list and goes to the
 * adapter, while a null or empty list swaps the list view for the no-data view.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

final class CherishTaskRefreshObserver implements Observer<List<CherishTaskBean>> {
    CherishTaskRefreshObserver(LiveCherishTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<CherishTaskBean> resource) {
        this.fragment.getMBinding().loadingView.hide();
        if (resource != null && resource.size() != 0) {
            ViewGroup taskListView = this.fragment.getMBinding().rvCherishTask;
            taskListView.setVisibility(View.VISIBLE);
            this.fragment.getMBinding().noDataView.hide();
            // The contents are replaced in place, not reassigned, so the list object the adapter
            // is given stays the same across refreshes.
            this.fragment.getTaskList().clear();
            this.fragment.getTaskList().addAll(resource);
            this.fragment.getMAdapter().setData(this.fragment.getTaskList());
        } else {
            ViewGroup taskListView = this.fragment.getMBinding().rvCherishTask;
            taskListView.setVisibility(View.GONE);
            this.fragment.getMBinding().noDataView.show();
        }

    }

    final LiveCherishTaskFragment fragment;
}
