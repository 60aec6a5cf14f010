/*
 * Keeps the album detail toolbar and its divider line in step with the system UI, hiding both
 * while the low-profile flag is set.
 */
package com.quavovo.hsing.activity;

import android.view.View;

class FullscreenVisibilityListener implements android.view.View.OnSystemUiVisibilityChangeListener {
	final AlbumDetailActivity activity;

	FullscreenVisibilityListener(AlbumDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// The flag is tested by bit mask, so other flags set together with it do not matter; any
		// value without it shows both again.
		if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			activity.setToolbarVisible(false);
			activity.toolBarLine.setVisibility(View.GONE);
		} else {
			activity.setToolbarVisible(true);
			activity.toolBarLine.setVisibility(View.VISIBLE);
		}
	}
}
