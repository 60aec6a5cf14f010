/*
 * Handles taps in the more-actions popup of the user space page. It closes the popup, acts on the
 * chosen item, then reports the tap to the analytics helper.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;

class UserSpaceMoreItemClickListener implements AdapterView.OnItemClickListener {
	final UserSpaceActivity activity;
	UserSpaceMoreItemClickListener(UserSpaceActivity activity) {
		this.activity = activity;
	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.actionPopup != null) {
			activity.actionPopup.dismiss();
		}
		// The switch uses the item id rather than the position. Id 0 opens a report page, id 1
		// changes blacklist state, and any other id does nothing.
		switch ((int) id) {
			case 0: {
				// The extras give the web view its title, the report URL and the uid of the user
				// being reported.
				Intent intent = new Intent(activity, BaseWebViewActivity.class);
				intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.report_complain));
				intent.putExtra("base_webview_url", AppUrls.reportUrl);
				intent.putExtra("extra_uid", activity.userId);
				activity.startActivity(intent);
				break;
			}
			case 1: {
				// With focusState 1, a confirm dialog is shown before blacklisting. Any other
				// state sends a remove-from-blacklist request straight away.
				if (activity.focusState == 1) {
					activity.showAddBlackDialog();
				} else {
					UserRelationManager.getInstance().requestDelBlack(activity.userId);
				}
				break;
			}
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
