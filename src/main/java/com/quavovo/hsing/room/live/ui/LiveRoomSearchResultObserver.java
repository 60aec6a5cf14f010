/*
 * Applies each search response to the live-room search screen. Every emission hides the loading
 * view and stops the refresh spinner. A null resource or a non-empty status message is a failure
 * that either keeps shown rows with a load-failed footer or shows the empty view. An empty message
 * is success: the returned anchors are appended to the activity's list and the adapter is rebound.
 * The result RecyclerView is shown or hidden alongside the empty view, and the activity's static
 * accessors give access to its list, binding and adapter.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.binding.LiveRoomSearchBinding;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.adapter.LiveRoomFocusSearchAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.List;
import java.util.Objects;

final class LiveRoomSearchResultObserver implements Observer<Resource<List<LiveRoomAnchorInfo>>> {
    final LiveRoomSearchActivity activity;

    @Override
    public final void onChanged(Resource<List<LiveRoomAnchorInfo>> resource) {
        NoDataView2 noDataView;
        LoadingDialogView loadingDialogView;
        SwipeRefreshLayout swipeRefreshLayout;
        boolean isEmpty;
        LiveRoomSearchBinding binding = LiveRoomSearchActivity.getBinding(this.activity);
        if (!(binding == null || (loadingDialogView = binding.loadingView) == null)) {
            loadingDialogView.hide();
        }
        LiveRoomSearchBinding binding2 = LiveRoomSearchActivity.getBinding(this.activity);
        if (!(binding2 == null || (swipeRefreshLayout = binding2.refreshLayout) == null)) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Integer count = null;
        // A null resource is a failure without data; unlike the message-failure path, it leaves
        // the result list's visibility unchanged.
        if (resource == null) {
            List anchors = LiveRoomSearchActivity.getAnchors(this.activity);
            if (anchors != null) {
                count = anchors.size();
            }
            // The anchor list must exist, otherwise requireNonNull throws on the null count.
            Objects.requireNonNull(count);
            if (count.intValue() > 0) {
                LiveRoomSearchBinding binding3 = LiveRoomSearchActivity.getBinding(this.activity);
                if (!(binding3 == null || (noDataView = binding3.noDataView) == null)) {
                    noDataView.hide();
                }
                BaseLoadMoreAdapter adapter = LiveRoomSearchActivity.getAdapter(this.activity);
                if (adapter != null) {
                    adapter.showLoadFailed();
                }
            } else {
                LiveRoomSearchBinding binding4 = LiveRoomSearchActivity.getBinding(this.activity);
                if (!(binding4 == null || (noDataView = binding4.noDataView) == null)) {
                    noDataView.show();
                }
            }
            return;
        }
        CharSequence charSequence = "";
        Resource.ResponseStatus responseStatus = resource.status;
        if (responseStatus != null) {
            charSequence = responseStatus.message;
        }
        // Only a null or empty status message counts as success; a null status leaves the message
        // as the empty string, so it also succeeds.
        if (charSequence == null || charSequence.length() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        if (isEmpty) {
            List anchors2 = LiveRoomSearchActivity.getAnchors(this.activity);
            if (anchors2 != null) {
                List<LiveRoomAnchorInfo> list = resource.data;
                // New results are appended to whatever the list already holds, and nothing in this
                // observer clears it: 4 held rows plus 3 results give 7. resource.data must be
                // non-null here.
                anchors2.addAll(list);
            }
            List anchors3 = LiveRoomSearchActivity.getAnchors(this.activity);
            if (anchors3 != null) {
                count = anchors3.size();
            }
            Objects.requireNonNull(count);
            if (count.intValue() > 0) {
                // This lookup reads the binding without a null check, so this path needs a binding
                // to exist.
                ViewGroup viewGroup2 = LiveRoomSearchActivity.getBinding(this.activity).rvLiveRoomSearch;
                // The result list is hidden whenever the empty view is shown.
                viewGroup2.setVisibility(View.VISIBLE);
                LiveRoomSearchBinding binding6 = LiveRoomSearchActivity.getBinding(this.activity);
                if (!(binding6 == null || (noDataView = binding6.noDataView) == null)) {
                    noDataView.hide();
                }
                LiveRoomFocusSearchAdapter adapter2 = LiveRoomSearchActivity.getAdapter(this.activity);
                if (adapter2 != null) {
                    adapter2.setRooms(LiveRoomSearchActivity.getAnchors(this.activity));
                }
                // hasMore becomes false either way, and the adapter is redrawn only when this
                // response brought rows.
                if (resource.data.size() > 0) {
                    RecyclerView.Adapter adapter3 = LiveRoomSearchActivity.getAdapter(this.activity);
                    if (adapter3 != null) {
                        adapter3.notifyDataSetChanged();
                    }
                    BaseLoadMoreAdapter adapter4 = LiveRoomSearchActivity.getAdapter(this.activity);
                    if (adapter4 != null) {
                        adapter4.setHasMore(false);
                    }
                } else {
                    BaseLoadMoreAdapter adapter5 = LiveRoomSearchActivity.getAdapter(this.activity);
                    if (adapter5 != null) {
                        adapter5.setHasMore(false);
                    }
                }
            } else {
                // When there are no rows at all, the list is hidden and the empty view shown.
                ViewGroup viewGroup = LiveRoomSearchActivity.getBinding(this.activity).rvLiveRoomSearch;
                viewGroup.setVisibility(View.GONE);
                LiveRoomSearchBinding binding5 = LiveRoomSearchActivity.getBinding(this.activity);
                if (!(binding5 == null || (noDataView = binding5.noDataView) == null)) {
                    noDataView.show();
                }
            }
        } else {
            // A failure with a message keeps existing rows visible with a load-failed footer; with
            // no rows it hides the list and shows the empty view.
            List anchors4 = LiveRoomSearchActivity.getAnchors(this.activity);
            if (anchors4 != null) {
                count = anchors4.size();
            }
            Objects.requireNonNull(count);
            if (count.intValue() > 0) {
                ViewGroup viewGroup3 = LiveRoomSearchActivity.getBinding(this.activity).rvLiveRoomSearch;
                viewGroup3.setVisibility(View.VISIBLE);
                LiveRoomSearchBinding binding7 = LiveRoomSearchActivity.getBinding(this.activity);
                if (!(binding7 == null || (noDataView = binding7.noDataView) == null)) {
                    noDataView.hide();
                }
                BaseLoadMoreAdapter adapter6 = LiveRoomSearchActivity.getAdapter(this.activity);
                if (adapter6 != null) {
                    adapter6.showLoadFailed();
                }
            } else {
                ViewGroup viewGroup4 = LiveRoomSearchActivity.getBinding(this.activity).rvLiveRoomSearch;
                viewGroup4.setVisibility(View.GONE);
                LiveRoomSearchBinding binding8 = LiveRoomSearchActivity.getBinding(this.activity);
                if (!(binding8 == null || (noDataView = binding8.noDataView) == null)) {
                    noDataView.show();
                }
            }
        }
    }

    LiveRoomSearchResultObserver(LiveRoomSearchActivity liveRoomSearchActivity) {
        this.activity = liveRoomSearchActivity;
    }
}
