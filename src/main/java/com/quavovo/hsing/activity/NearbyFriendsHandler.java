/*
 * Applies nearby friends load results on the given looper, chosen by message code, then resets the
 * loading state. Results are read from activity.cachedFriends and copied into
 * activity.nearbyFriends, the list the adapter shows.
 */
package com.quavovo.hsing.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.AppToast;

class NearbyFriendsHandler extends Handler {
	final NearbyFriendsActivity activity;
	NearbyFriendsHandler(NearbyFriendsActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 1 only shows a network tip and code 0 replaces the list. Code 2 appends to it. Any
		// other code shows the no-data view, but only when the list is empty.
		switch (msg.what) {
			case 1: {
				AppToast.showTextRes(activity, R.string.net_is_invalid_tip);
				break;
			}
			case 0: {
				activity.nearbyFriends.clear();
				activity.nearbyFriends.addAll(activity.cachedFriends);
				activity.adapter.notifyDataChanged();
				activity.noDataView.hideNoData();
				activity.noServiceButton.setVisibility(View.GONE);
				break;
			}
			case 2: {
				activity.nearbyFriends.addAll(activity.cachedFriends);
				activity.adapter.notifyDataChanged();
				activity.noDataView.hideNoData();
				activity.noServiceButton.setVisibility(View.GONE);
				break;
			}
			default: {
				if(activity.nearbyFriends == null || activity.nearbyFriends.isEmpty()){
					activity.noDataView.setNoDataText(R.string.no_data);
					activity.noDataView.showNoData();
					activity.noServiceButton.setVisibility(View.GONE);
				}
			}
		}
		// These resets run for every code, so the spinner and the loading dialog also stop after a
		// network failure.
		if(activity.refreshLayout != null){
			activity.refreshLayout.setRefreshing(false);
		}
		if (activity.loadingDialog11 != null) {
			activity.loadingDialog11.hide();
		}
		// Paging follows the size of the last batch. For example, 12 cached items turn further
		// pages off, while 20 or more leave them on.
		if (activity.cachedFriends.size() < 20) {
			activity.adapter.setHasMore(false);
		} else {
			activity.adapter.setHasMore(true);
		}
		// The filter item is enabled only once some friends are shown, and it is never disabled
		// here.
		if (activity.filterItem != null && activity.nearbyFriends != null && !activity.nearbyFriends.isEmpty()) {
			activity.filterItem.setEnabled(true);
		}
	}
}
