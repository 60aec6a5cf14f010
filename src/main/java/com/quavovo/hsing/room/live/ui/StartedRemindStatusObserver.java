/*
 * Applies the result of toggling one anchor's start reminder to StartedRemindActivity's list. The
 * map's key is the row index and its value is the result, and the loading view and refresh spinner
 * are stopped before anything else. Only a result with no status message whose data is TRUE flips
 * that row's tips_status and hands the list back to the adapter. Otherwise the row keeps its value
 * and a toast is shown. Every path ends by redrawing the adapter, so the row displays whatever
 * tips_status is now stored.
 */
package com.quavovo.hsing.room.live.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.StartedRemindBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.adapter.StartedRemindAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.AppToast;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

final class StartedRemindStatusObserver implements Observer<HashMap<Integer, Resource<Boolean>>> {
    final StartedRemindActivity activity;

    @Override
    public final void onChanged(HashMap<Integer, Resource<Boolean>> it) {
        // The key is the list position of the anchor whose reminder was toggled
        Set<Integer> keys = it.keySet();
        // The map must hold at least one entry. If it holds more than one, which key is read
        // depends on HashMap iteration order.
        int index = CollectionsKt.toIntArray(keys)[0];
        // index is boxed back to Integer here, so the lookup finds the same entry as the key.
        Resource<Boolean> item = it.get(index);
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
        Integer tipsStatus = null;
        Resource.ResponseStatus status;
        CharSequence message;
        if (item != null && (status = item.status) != null) {
            message = status.message;
        } else {
            message = null;
        }
        // An empty status message means the server answered or the call failed. response_data then
        // tells whether the toggle was applied; a failed call has none.
        if (message == null || message.length() == 0) {
            Boolean success;
            if (item != null) {
                success = item.data;
            } else {
                success = null;
            }
            // Boolean.TRUE.equals treats both FALSE and null data as not applied, without unboxing
            // a null.
            if (Boolean.TRUE.equals(success)) {
                List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
                if (anchors != null) {
                    LiveRoomAnchorInfo info = anchors.get(index);
                    if (info != null) {
                        LiveRoomAnchorInfo.AnchorInfo anchorInfo = info.getAnchor_info();
                        if (anchorInfo != null) {
                            tipsStatus = anchorInfo.getTips_status();
                        }
                    }
                }
                // A value of 1 becomes 0, and any other value becomes 1. For example, 0 becomes 1
                // and 2 also becomes 1.
                if (tipsStatus.intValue() == 1) {
                    List<LiveRoomAnchorInfo> list = StartedRemindActivity.getAnchors(activity);
                    if (list != null) {
                        LiveRoomAnchorInfo info = list.get(index);
                        if (info != null) {
                            LiveRoomAnchorInfo.AnchorInfo anchorInfo = info.getAnchor_info();
                            if (anchorInfo != null) {
                                anchorInfo.setTips_status(0);
                            }
                        }
                    }
                } else {
                    List<LiveRoomAnchorInfo> list = StartedRemindActivity.getAnchors(activity);
                    if (list != null) {
                        LiveRoomAnchorInfo info = list.get(index);
                        if (info != null) {
                            LiveRoomAnchorInfo.AnchorInfo anchorInfo = info.getAnchor_info();
                            if (anchorInfo != null) {
                                anchorInfo.setTips_status(1);
                            }
                        }
                    }
                }
                StartedRemindAdapter remindAdapter = StartedRemindActivity.getAdapter(activity);
                if (remindAdapter != null) {
                    // The list is handed back before notifyDataSetChanged, so the redraw uses the
                    // flipped value.
                    remindAdapter.setRoomList(StartedRemindActivity.getAnchors(activity));
                }
                RecyclerView.Adapter adapter = StartedRemindActivity.getAdapter(activity);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Not applied, or the call failed: tips_status is left as it was, the generic tip
                // is shown, and the list is redrawn with the unchanged state.
                List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
                if (anchors != null) {
                    LiveRoomAnchorInfo info = anchors.get(index);
                    if (info != null) {
                        LiveRoomAnchorInfo.AnchorInfo anchorInfo = info.getAnchor_info();
                        if (anchorInfo != null) {
                            anchorInfo.getTips_status();
                        }
                    }
                }
                // The same fixed string is shown for a FALSE answer and for a missing result.
                Toast.makeText(activity.getBaseContext(), HSingApplication.getStringById(R.string.net_is_invalid_tip), Toast.LENGTH_LONG).show();
                RecyclerView.Adapter adapter = StartedRemindActivity.getAdapter(activity);
                if (adapter != null) {
                    // Redrawing makes the row show its stored, unchanged tips_status.
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // A non-empty status message is the server's refusal. Its message is shown and the row
            // keeps its state.
            List<LiveRoomAnchorInfo> anchors = StartedRemindActivity.getAnchors(activity);
            if (anchors != null) {
                LiveRoomAnchorInfo info = anchors.get(index);
                if (info != null) {
                    LiveRoomAnchorInfo.AnchorInfo anchorInfo = info.getAnchor_info();
                    if (anchorInfo != null) {
                        anchorInfo.getTips_status();
                    }
                }
            }
            // item is non-null here, because a non-empty message can only have come from
            // item.status.
            AppToast.showText(activity, item.status.message);
            RecyclerView.Adapter adapter = StartedRemindActivity.getAdapter(activity);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    StartedRemindStatusObserver(StartedRemindActivity activity) {
        this.activity = activity;
    }
}
