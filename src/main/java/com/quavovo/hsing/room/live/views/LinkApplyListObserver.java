/*
 * Renders the link-apply list when it changes. The refresh indicator and loading view are stopped
 * first, then the view model's mic-enabled flag decides what is shown. With the flag on, the
 * adapter gets the list, and the empty view appears only for a null or empty list. With the flag
 * off, the adapter is cleared, the empty view is shown and the bottom layout is hidden.
 */
package com.quavovo.hsing.room.live.views;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.ui.util.CommonExtKt;

import java.util.List;

final class LinkApplyListObserver implements Observer<List<? extends LRoomUserInfo>> {
    final LiveLinkApplyListDialog dialog;

    @Override
    public final void onChanged(List<? extends LRoomUserInfo> it) {
        // The refresh indicator and the loading view stop on every emission, whatever the link mode.
        this.dialog.binding.refreshLayout.setRefreshing(false);
        this.dialog.binding.loadingView.hideLoading();
        // The flag counts as false when the LiveData has no value yet.
        Object linkModeValue = CommonExtKt.getValueOrDefault(LiveLinkApplyListDialog.access$getViewModel$p(this.dialog).getMicEnabled(), false);
        boolean linkModeOpen = (Boolean) linkModeValue;
        LinearLayout emptyView;
        RelativeLayout bottomLayout;
        if (linkModeOpen) {
            this.dialog.applicantAdapter.setItems(it);
            boolean isEmpty;
            if (it == null || it.isEmpty()) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }

            // An empty list leaves the bottom layout's visibility as it was; only a non-empty list
            // makes it visible.
            if (isEmpty) {
                emptyView = this.dialog.binding.emptyView;
                CommonExtKt.setVisible(emptyView);
            } else {
                emptyView = this.dialog.binding.emptyView;
                CommonExtKt.setGone(emptyView);
                bottomLayout = this.dialog.binding.bottomLayout;
                CommonExtKt.setVisible(bottomLayout);
            }
        } else {
            // Passing null clears the adapter, even if the emitted list has items.
            this.dialog.applicantAdapter.setItems((List) null);
            emptyView = this.dialog.binding.emptyView;
            CommonExtKt.setVisible(emptyView);
            bottomLayout = this.dialog.binding.bottomLayout;
            CommonExtKt.setGone(bottomLayout);
        }

    }

    LinkApplyListObserver(LiveLinkApplyListDialog dialog) {
        this.dialog = dialog;
    }
}
