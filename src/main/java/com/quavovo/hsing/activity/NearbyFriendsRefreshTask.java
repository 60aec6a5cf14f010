/*
 * Clears the loading state of the nearby friends page: hides the dialog, turns paging back on and
 * stops the refresh spinner, each only when present.
 */
package com.quavovo.hsing.activity;

class NearbyFriendsRefreshTask implements Runnable {
	final NearbyFriendsActivity activity;
	NearbyFriendsRefreshTask(NearbyFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog11 != null) {
			activity.loadingDialog11.hide();
		}
		if(activity.adapter!=null) {
			activity.adapter.setHasMore(true);
		}
		if(activity.refreshLayout != null){
			activity.refreshLayout.setRefreshing(false);
		}
	}
}
