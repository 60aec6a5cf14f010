/*
 * Keeps a fragment's task list in step with each emitted list of tasks. The loading view is hidden
 * on every emission. A non-empty list replaces the fragment's own task list, and that list is
 * handed to the adapter. A null or empty list hides the list view and shows the no-data view
 * instead.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

final class CherishTaskObserver implements Observer<List<CherishTaskBean>> {
    CherishTaskObserver(LiveCherishTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<CherishTaskBean> resource) {
        this.fragment.getMBinding().loadingView.hide();
        if (resource != null && resource.size() != 0) {
            ViewGroup taskListView = this.fragment.getMBinding().rvCherishTask;
            taskListView.setVisibility(View.VISIBLE);
            this.fragment.getMBinding().noDataView.hide();
            // Clearing before addAll replaces the old tasks rather than appending, so the fragment
            // list holds only the latest emission.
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
