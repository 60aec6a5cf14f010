/*
 * Renders each result of the recommended-room request into the fragment's list screen. Every
 * emission first stops the loading view and the pull-to-refresh spinner, then takes one of three
 * paths. A null resource or a non-empty status message counts as a failure, while an empty message
 * means success and merges the new page into the fragment's anchor list. The fragment owns the
 * list, page number, binding and adapter; this observer changes the list and tells the adapter and
 * the no-data view which state to show.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.databinding.FragmentLiveRoomRecommendBinding;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.adapter.AnchorListAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.List;
import java.util.Objects;

final class LiveRoomRecommendObserver implements Observer<Resource<List<LiveRoomAnchorInfo>>> {
    final LiveRoomRecommendFragment fragment;

    @Override
    public final void onChanged(Resource<List<LiveRoomAnchorInfo>> resource) {
        NoDataView2 noDataView;
        LoadingDialogView loadingDialogView;
        SwipeRefreshLayout swipeRefreshLayout;
        boolean isEmpty;
        FragmentLiveRoomRecommendBinding binding = this.fragment.getBinding();
        // Each view access checks the binding and the view for null, so a missing binding skips
        // that UI update instead of throwing.
        if (!(binding == null || (loadingDialogView = binding.loadingView) == null)) {
            loadingDialogView.hide();
        }
        FragmentLiveRoomRecommendBinding binding2 = this.fragment.getBinding();
        if (!(binding2 == null || (swipeRefreshLayout = binding2.refreshLayout) == null)) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Integer count = null;
        // A null resource is a failure with no data. Rows already shown stay, with the adapter
        // showing a load-failed footer; with no rows, the empty view appears.
        if (resource == null) {
            List anchorList = this.fragment.getAnchorList();
            if (anchorList != null) {
                count = anchorList.size();
            }
            // A null anchor list leaves count null, so requireNonNull throws; the list must exist
            // before any emission.
            Objects.requireNonNull(count);
            if (count.intValue() > 0) {
                FragmentLiveRoomRecommendBinding binding3 = this.fragment.getBinding();
                if (!(binding3 == null || (noDataView = binding3.noDataView) == null)) {
                    noDataView.hide();
                }
                BaseLoadMoreAdapter adapter = this.fragment.getAdapter();
                if (adapter != null) {
                    adapter.showLoadFailed();
                }
            } else {
                FragmentLiveRoomRecommendBinding binding4 = this.fragment.getBinding();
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
        // Success is an empty or null status message. A null status also counts as success,
        // because the message then stays the empty string.
        if (charSequence == null || charSequence.length() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        if (isEmpty) {
            // Page 0 is a fresh load, so old rows are dropped, while later pages append. For
            // example, page 0 with 5 results leaves 5 rows, and page 1 with 3 more gives 8.
            if (this.fragment.getPage() == 0) {
                List anchorList2 = this.fragment.getAnchorList();
                if (anchorList2 != null) {
                    anchorList2.clear();
                }
            }
            List anchorList3 = this.fragment.getAnchorList();
            if (anchorList3 != null) {
                List<LiveRoomAnchorInfo> list = resource.data;
                // On success resource.data must be non-null, because addAll throws on null.
                anchorList3.addAll(list);
            }
            List anchorList4 = this.fragment.getAnchorList();
            if (anchorList4 != null) {
                count = anchorList4.size();
            }
            Objects.requireNonNull(count);
            if (count.intValue() > 0) {
                FragmentLiveRoomRecommendBinding binding5 = this.fragment.getBinding();
                if (!(binding5 == null || (noDataView = binding5.noDataView) == null)) {
                    noDataView.hide();
                }
                AnchorListAdapter adapter2 = this.fragment.getAdapter();
                if (adapter2 != null) {
                    adapter2.setRoomList(this.fragment.getAnchorList());
                }
                // hasMore becomes false whether or not this page had rows, so load-more stops
                // after this response; only a page that brought rows triggers a redraw.
                if (resource.data.size() > 0) {
                    RecyclerView.Adapter adapter3 = this.fragment.getAdapter();
                    if (adapter3 != null) {
                        adapter3.notifyDataSetChanged();
                    }
                    BaseLoadMoreAdapter adapter4 = this.fragment.getAdapter();
                    if (adapter4 != null) {
                        adapter4.setHasMore(false);
                    }
                } else {
                    BaseLoadMoreAdapter adapter5 = this.fragment.getAdapter();
                    if (adapter5 != null) {
                        adapter5.setHasMore(false);
                    }
                }
            } else {
                // When success leaves no rows at all, the empty view shows and the adapter is
                // rebound to the empty list so that stale rows disappear.
                FragmentLiveRoomRecommendBinding binding6 = this.fragment.getBinding();
                if (!(binding6 == null || (noDataView = binding6.noDataView) == null)) {
                    noDataView.show();
                }
                AnchorListAdapter adapter6 = this.fragment.getAdapter();
                if (adapter6 != null) {
                    adapter6.setRoomList(this.fragment.getAnchorList());
                }
                RecyclerView.Adapter adapter7 = this.fragment.getAdapter();
                if (adapter7 != null) {
                    adapter7.notifyDataSetChanged();
                }
            }
        } else {
            List anchorList5 = this.fragment.getAnchorList();
            if (anchorList5 != null) {
                count = anchorList5.size();
            }
            Objects.requireNonNull(count);
            // A failure with a message mirrors the null-resource case: existing rows stay with a
            // load-failed footer, and with no rows the empty view shows.
            if (count.intValue() > 0) {
                FragmentLiveRoomRecommendBinding binding7 = this.fragment.getBinding();
                if (!(binding7 == null || (noDataView = binding7.noDataView) == null)) {
                    noDataView.hide();
                }
                BaseLoadMoreAdapter adapter8 = this.fragment.getAdapter();
                if (adapter8 != null) {
                    adapter8.showLoadFailed();
                }
            } else {
                FragmentLiveRoomRecommendBinding binding8 = this.fragment.getBinding();
                if (!(binding8 == null || (noDataView = binding8.noDataView) == null)) {
                    noDataView.show();
                }
            }
        }
    }

    LiveRoomRecommendObserver(LiveRoomRecommendFragment liveRoomRecommendFragment) {
        this.fragment = liveRoomRecommendFragment;
    }
}
