/*
 * Observer that merges the dialog's own activity entries with each newly delivered activity list.
 * It hides the activity row when the merged list is empty and hands the merged list to the
 * dialog's adapter.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveActivityBean;

import java.util.ArrayList;
import java.util.List;

final class ActivityListObserver implements Observer {
    final LiveMoreFuncDialog dialog;

    @Override
    public void onChanged(Object o) {
        onActivitiesChanged((List) o);
    }

    public final void onActivitiesChanged(List<LiveActivityBean> it) {
        // A fresh list is built on every change, so the dialog's entries come first and its own
        // list is not modified.
        List list = new ArrayList<>();
        list.addAll(this.dialog.getActivityBeans());
        list.addAll(it);
        ViewGroup rvActivity = this.dialog.getBinding().rvActivity;
        // 8 is GONE and 0 is VISIBLE, so the row disappears only when both parts are empty.
        rvActivity.setVisibility(list.isEmpty() ? 8 : 0);
        this.dialog.getLiveActivityAdapter().setData(list);
    }

    ActivityListObserver(LiveMoreFuncDialog dialog) {
        this.dialog = dialog;
    }
}
