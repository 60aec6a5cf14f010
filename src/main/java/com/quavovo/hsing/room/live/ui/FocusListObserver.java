/*
 * Applies each focus-list result from LiveRoomFocusFragment to the fragment's shared anchor list
 * and views. It first stops both the loading view and the pull-to-refresh spinner. A null
 * resource, or one whose status message is non-empty, is a failure: with items already shown the
 * adapter switches to its load-failed footer, otherwise the empty view is shown. A resource with
 * no status message is a success: page 0 clears the list before the new items are appended, then
 * the adapter is refilled from the same list. The fragment's binding, anchor list and adapter are
 * all read through its static accessors.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.binding.LiveRoomFocusBinding;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.adapter.LiveRoomFocusSearchAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class FocusListObserver implements Observer<Resource<List<LiveRoomAnchorInfo>>> {
    final LiveRoomFocusFragment fragment;

    FocusListObserver(LiveRoomFocusFragment liveRoomFocusFragment) {
        this.fragment = liveRoomFocusFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Resource<List<LiveRoomAnchorInfo>> resource) {
        LoadingDialogView loadingView;
        SwipeRefreshLayout swipeRefreshLayout;
        NoDataView2 noDataView;
        List<LiveRoomAnchorInfo> list;
        LiveRoomFocusBinding binding = LiveRoomFocusFragment.getBinding(this.fragment);
        // getBinding can return null, so every view access here is guarded and silently skipped
        // when the binding or view is absent.
        if (!(binding == null || (loadingView = binding.loadingView) == null)) {
            loadingView.hide();
        }
        LiveRoomFocusBinding binding2 = LiveRoomFocusFragment.getBinding(this.fragment);
        if (!(binding2 == null || (swipeRefreshLayout = binding2.refreshLayout) == null)) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // num stays null when the anchor list is null, and the checkNotNull calls below then throw
        // NullPointerException, so the list must exist before any result arrives.
        Integer num = null;
        if (resource == null) {
            List<LiveRoomAnchorInfo> anchors = LiveRoomFocusFragment.getAnchors(this.fragment);
            if (anchors != null) {
                num = Integer.valueOf(anchors.size());
            }
            Intrinsics.checkNotNull(num);
            // With items loaded, noDataView.hide() runs and the adapter switches to its
            // load-failed footer. With none, noDataView.show() runs.
            if (num.intValue() > 0) {
                LiveRoomFocusBinding binding3 = LiveRoomFocusFragment.getBinding(this.fragment);
                if (!(binding3 == null || (noDataView = binding3.noDataView) == null)) {
                    noDataView.hide();
                }
                BaseLoadMoreAdapter adapter = LiveRoomFocusFragment.getAdapter(this.fragment);
                if (adapter != null) {
                    adapter.showLoadFailed();
                    return;
                }
                return;
            }
            LiveRoomFocusBinding binding4 = LiveRoomFocusFragment.getBinding(this.fragment);
            if (!(binding4 == null || (noDataView = binding4.noDataView) == null)) {
                noDataView.show();
            }
        } else if (resource.status == null
                || resource.status.message == null
                || resource.status.message.length() == 0) {
            // Page 0 is a fresh load, so old items are dropped. With 3 items held and 5 returned,
            // page 0 leaves 5 while any other page leaves 8.
            if (LiveRoomFocusFragment.getPage(this.fragment) == 0 && (list = LiveRoomFocusFragment.getAnchors(this.fragment)) != null) {
                list.clear();
            }
            List<LiveRoomAnchorInfo> anchors2 = LiveRoomFocusFragment.getAnchors(this.fragment);
            if (anchors2 != null) {
                List<LiveRoomAnchorInfo> list2 = anchors2;
                List<LiveRoomAnchorInfo> list3 = resource.data;
                // On success the data list must be non-null; a null list throws
                // NullPointerException here before anything is appended.
                Intrinsics.checkNotNullExpressionValue(list3, "it.data");
                list2.addAll(list3);
            }
            List<LiveRoomAnchorInfo> anchors3 = LiveRoomFocusFragment.getAnchors(this.fragment);
            if (anchors3 != null) {
                num = Integer.valueOf(anchors3.size());
            }
            Intrinsics.checkNotNull(num);
            if (num.intValue() > 0) {
                LiveRoomFocusBinding binding5 = LiveRoomFocusFragment.getBinding(this.fragment);
                if (!(binding5 == null || (noDataView = binding5.noDataView) == null)) {
                    noDataView.hide();
                }
                LiveRoomFocusSearchAdapter adapter2 = LiveRoomFocusFragment.getAdapter(this.fragment);
                if (adapter2 != null) {
                    // The adapter receives the same list instance that was just cleared and
                    // appended to.
                    adapter2.setRooms(LiveRoomFocusFragment.getAnchors(this.fragment));
                }
                // Checks the size of this response only, not the merged list. A later page that
                // returns nothing skips the redraw but still leaves the earlier items shown.
                if (resource.data.size() > 0) {
                    RecyclerView.Adapter adapter3 = LiveRoomFocusFragment.getAdapter(this.fragment);
                    if (adapter3 != null) {
                        adapter3.notifyDataSetChanged();
                    }
                    BaseLoadMoreAdapter adapter4 = LiveRoomFocusFragment.getAdapter(this.fragment);
                    if (adapter4 != null) {
                        // setHasMore(false) runs in both branches, so after any success the
                        // adapter is told there is nothing more to load.
                        adapter4.setHasMore(false);
                        return;
                    }
                    return;
                }
                BaseLoadMoreAdapter adapter5 = LiveRoomFocusFragment.getAdapter(this.fragment);
                if (adapter5 != null) {
                    adapter5.setHasMore(false);
                    return;
                }
                return;
            }
            // The merged list is empty after a success, so the empty view is shown instead of the
            // list.
            LiveRoomFocusBinding binding6 = LiveRoomFocusFragment.getBinding(this.fragment);
            if (!(binding6 == null || (noDataView = binding6.noDataView) == null)) {
                noDataView.show();
            }
        } else {
            List<LiveRoomAnchorInfo> anchors4 = LiveRoomFocusFragment.getAnchors(this.fragment);
            if (anchors4 != null) {
                num = Integer.valueOf(anchors4.size());
            }
            Intrinsics.checkNotNull(num);
            if (num.intValue() > 0) {
                LiveRoomFocusBinding binding7 = LiveRoomFocusFragment.getBinding(this.fragment);
                if (!(binding7 == null || (noDataView = binding7.noDataView) == null)) {
                    noDataView.hide();
                }
                BaseLoadMoreAdapter adapter6 = LiveRoomFocusFragment.getAdapter(this.fragment);
                if (adapter6 != null) {
                    adapter6.showLoadFailed();
                    return;
                }
                return;
            }
            LiveRoomFocusBinding binding8 = LiveRoomFocusFragment.getBinding(this.fragment);
            if (!(binding8 == null || (noDataView = binding8.noDataView) == null)) {
                noDataView.show();
            }
        }
    }
}
