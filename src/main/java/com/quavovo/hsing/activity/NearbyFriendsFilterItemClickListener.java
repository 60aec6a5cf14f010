/*
 * Applies the filter chosen from the nearby friends filter list. It closes the dialog, stores a
 * filter code on the activity, reloads the list and rebuilds the toolbar title to match. Each
 * branch sets filterType before calling reloadNearbyFriends, so the new code is already in place
 * when the reload runs.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ToolbarHelper;

class NearbyFriendsFilterItemClickListener implements AdapterView.OnItemClickListener {
	final NearbyFriendsActivity activity;

	NearbyFriendsFilterItemClickListener(NearbyFriendsActivity activity) {
		this.activity = activity;
	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog may not exist yet, so it is dismissed only when present.
		if (activity.filterDialog != null) {
			activity.filterDialog.dismiss();
		}
		// Row 0 sets code 1 with the man icon and row 1 sets code 2 with the woman icon. Row 2
		// sets code 0 and restores the plain text title. Any other row changes nothing.
		switch (position) {
			case 0: {
				activity.filterType = 1;
				activity.reloadNearbyFriends();
				ToolbarHelper.setCustomTitleView(activity.getToolbar(), activity, activity.getHeaderView(R.drawable.login_ic_man), activity.getResources().getDrawable(R.drawable.selector_ab_back_btn), activity.retryListener);
				break;
			}
			case 1: {
				activity.filterType = 2;
				activity.reloadNearbyFriends();
				ToolbarHelper.setCustomTitleView(activity.getToolbar(), activity, activity.getFooterView(R.drawable.login_ic_woman), activity.getResources().getDrawable(R.drawable.selector_ab_back_btn), activity.retryListener);
				break;
			}
			case 2: {
				activity.filterType = 0;
				activity.reloadNearbyFriends();
				Toolbar toolbar = activity.getToolbar();
				ToolbarHelper.showBackTitleRes(toolbar, activity, R.string.near_song_friends, activity.retryListener);
				break;
			}
		}
		// The tap is reported to the analytics helper for every position, including rows outside 0
		// to 2.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
