/*
 * Opens the page of a tapped blocked user. onClick starts UserSpaceActivity with the user's uid as
 * the "uid" extra, through ActivityLauncher and the owning adapter's context. It then reports the
 * click to the analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;

class BlackListUserClickListener implements View.OnClickListener {
	/**
	 * The adapter is read only for its context.
	 */
	final BlackListAdapter owner;
	final UserInfo user;

	BlackListUserClickListener(BlackListAdapter owner, UserInfo user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	@SensorsDataInstrumented
    public void onClick(View view) {
		Intent intent = new Intent(this.owner.context, UserSpaceActivity.class);
		intent.putExtra("uid", this.user.uid);
		ActivityLauncher.startActivity(this.owner.context, intent);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
