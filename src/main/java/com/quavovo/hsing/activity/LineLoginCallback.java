/*
 * Receives LINE login results for the guide screen. On success it starts the app's session login
 * with the returned id and token; on failure it closes the loading dialog, shows a toast and
 * queues a report event.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.login.LineLoginHolder;

class LineLoginCallback implements LineLoginHolder.LineLoginCallback {
	final GuideActivity activity;

	LineLoginCallback(final GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public void onSuccess(final String openId, final String nickname, final String token) {
		// Skips login if the guide screen is already closing, so no session starts for a screen
		// that is going away.
		if (activity.isFinishing()) {
			return;
		}
		activity.prepareLogin();
		SessionUtils.startLogin(activity, activity, 6, openId, token);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFailure() {
		activity.dismissLoadingDialog();
		Toast.makeText(activity, ResourceHelper.getInstance().getString(R.string.login_failed_by_line), Toast.LENGTH_SHORT).show();
		ReportUtil.reportEventLater(100195);
	}

}
