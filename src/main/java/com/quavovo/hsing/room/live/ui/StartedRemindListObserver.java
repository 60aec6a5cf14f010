/*
 * Applies each result of loading the started-remind anchor list to StartedRemindActivity's screen.
 * Every update first stops the loading view and the pull-to-refresh spinner, then follows one of
 * three paths: a null result, a result with an empty status message whose data is merged into the
 * activity's anchor list, or a result carrying a status message. The anchor list, offset, binding
 * and adapter all live on the activity and are reached through its static accessors. In each path
 * the anchor count afterwards chooses between showing the rows and showing the network-error view.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.binding.StartedRemindBinding;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.adapter.StartedRemindAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.Collection;
import java.util.List;

final class StartedRemindListObserver implements Observer<Resource<List<LiveRoomAnchorInfo>>> {
    final StartedRemindActivity activity;

    @Override
    public final void onChanged(Resource<List<LiveRoomAnchorInfo>> it) {
        // Both the loading view and the spinner are stopped before any branch, so they end on
        // every outcome, failure included.
        StartedRemindBinding binding = StartedRemindActivity.getBinding(activity);
        if (binding != null) {
            LoadingDialogView loadingView = binding.loadingView;
            if (loadingView != null) {
                loadingView.hide();
            }
        }
        StartedRemindBinding refreshBinding = StartedRemindActivity.getBinding(activity);
        if (refreshBinding != null) {
            SwipeRefreshLayout refreshLayout = refreshBinding.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
        // size is filled from the activity's anchor list inside each branch before it is compared.
        Integer size = null;
        // A null result is handled as a failed load. If rows are already held, they stay and the
        // footer is told loading more failed. With no rows, the network-error view is shown.
        if (it == null) {
            List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
            if (anchors != null) {
                size = anchors.size();
            }
            if (size.intValue() > 0) {
                StartedRemindBinding dataBinding = StartedRemindActivity.getBinding(activity);
                if (dataBinding != null) {
                    NoDataView2 noDataView = dataBinding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }
                BaseLoadMoreAdapter adapter = StartedRemindActivity.getAdapter(activity);
                if (adapter != null) {
                    adapter.onLoadMoreFailed();
                }
            } else {
                StartedRemindBinding dataBinding = StartedRemindActivity.getBinding(activity);
                if (dataBinding != null) {
                    NoDataView2 noDataView = dataBinding.noDataView;
                    if (noDataView != null) {
                        noDataView.showNetError();
                    }
                }
            }
            // Returning here keeps the status checks below from reading fields of a null result.
            return;
        }
        Resource.ResponseStatus status = it.status;
        CharSequence message;
        if (status != null) {
            message = status.message;
        } else {
            message = null;
        }
        // An empty or absent status message is handled as success, and it.data is merged in.
        if (message == null || message.length() == 0) {
            // Offset 0 clears the held rows before adding, while any other offset appends. For
            // example, with 3 rows held and 5 returned, offset 0 leaves 5 rows and a non-zero
            // offset leaves 8.
            if (StartedRemindActivity.getOffset(activity) == 0) {
                List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
                if (anchors != null) {
                    anchors.clear();
                }
            }
            List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
            if (anchors != null) {
                // it.data must be non-null on this path, since both this addAll and the size check
                // below read it.
                anchors.addAll((Collection<LiveRoomAnchorInfo>) it.data);
            }
            List<LiveRoomAnchorInfo> allAnchors = StartedRemindActivity.getAnchors(activity);
            if (allAnchors != null) {
                size = allAnchors.size();
            }
            // The merged count decides the view. Any rows show the list and hide the no-data view;
            // zero rows hide the list and show the network-error view.
            if (size.intValue() > 0) {
                ViewGroup rvLiveRoomSearch = StartedRemindActivity.getBinding(activity).rvLiveRoomSearch;
                rvLiveRoomSearch.setVisibility(View.VISIBLE);
                StartedRemindBinding dataBinding = StartedRemindActivity.getBinding(activity);
                if (dataBinding != null) {
                    NoDataView2 noDataView = dataBinding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }
                StartedRemindAdapter remindAdapter = StartedRemindActivity.getAdapter(activity);
                if (remindAdapter != null) {
                    // The adapter receives the activity's merged list before any redraw.
                    remindAdapter.setRoomList(StartedRemindActivity.getAnchors(activity));
                }
                // Both branches turn load-more off, so after any successful page the adapter
                // offers no further loading. Only a non-empty page also triggers a full redraw.
                if (it.data.size() > 0) {
                    RecyclerView.Adapter recyclerAdapter = StartedRemindActivity.getAdapter(activity);
                    if (recyclerAdapter != null) {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                    BaseLoadMoreAdapter adapter = StartedRemindActivity.getAdapter(activity);
                    if (adapter != null) {
                        adapter.setHasMore(false);
                    }
                } else {
                    BaseLoadMoreAdapter adapter = StartedRemindActivity.getAdapter(activity);
                    if (adapter != null) {
                        adapter.setHasMore(false);
                    }
                }
            } else {
                ViewGroup rvLiveRoomSearch = StartedRemindActivity.getBinding(activity).rvLiveRoomSearch;
                rvLiveRoomSearch.setVisibility(View.GONE);
                StartedRemindBinding dataBinding = StartedRemindActivity.getBinding(activity);
                if (dataBinding != null) {
                    NoDataView2 noDataView = dataBinding.noDataView;
                    if (noDataView != null) {
                        noDataView.showNetError();
                    }
                }
            }
        } else {
            // A non-empty status message marks a failed load. Like the null path, it keeps
            // existing rows, and it also sets the list's visibility.
            List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
            if (anchors != null) {
                size = anchors.size();
            }
            if (size.intValue() > 0) {
                ViewGroup rvLiveRoomSearch = StartedRemindActivity.getBinding(activity).rvLiveRoomSearch;
                rvLiveRoomSearch.setVisibility(View.VISIBLE);
                StartedRemindBinding dataBinding = StartedRemindActivity.getBinding(activity);
                if (dataBinding != null) {
                    NoDataView2 noDataView = dataBinding.noDataView;
                    if (noDataView != null) {
                        noDataView.hide();
                    }
                }
                BaseLoadMoreAdapter adapter = StartedRemindActivity.getAdapter(activity);
                if (adapter != null) {
                    // Rows already held stay visible, and the footer shows a failed load-more.
                    adapter.onLoadMoreFailed();
                }
            } else {
                ViewGroup rvLiveRoomSearch = StartedRemindActivity.getBinding(activity).rvLiveRoomSearch;
                rvLiveRoomSearch.setVisibility(View.GONE);
                StartedRemindBinding dataBinding = StartedRemindActivity.getBinding(activity);
                if (dataBinding != null) {
                    NoDataView2 noDataView = dataBinding.noDataView;
                    if (noDataView != null) {
                        noDataView.showNetError();
                    }
                }
            }
        }
    }

    StartedRemindListObserver(StartedRemindActivity activity) {
        this.activity = activity;
    }
}
