/*
 * Click handler from the sing-king dialog that starts UserSpaceActivity for the uid from
 * HSingApplication.getApp().getUid(), so every click opens that same space.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;

class OpenUserSpaceClickListener implements View.OnClickListener {
	final KingOfSingDialog.RankPagerAdapter binding;
	
	final KingOfSingDialog dialog;
	
	OpenUserSpaceClickListener(KingOfSingDialog.RankPagerAdapter rankPagerAdapter, KingOfSingDialog dialog) {
		this.binding = rankPagerAdapter;
		this.dialog = dialog;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// The dialog's host activity is both the Intent context and the caller of startActivity,
		// so the dialog must be attached when this runs.
		Intent intent = new Intent(this.dialog.getActivity(), UserSpaceActivity.class);
		intent.putExtra("uid", HSingApplication.getApp().getUid());
		this.dialog.getActivity().startActivity(intent);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
