package com.quavovo.hsing.activity;

import android.view.View;

import com.quavovo.hsing.utils.AdsPageManager;

class MainActivityCallback implements AdsPageManager.AdsCallback {
	
	final MainActivity activity;
	
	MainActivityCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * No ad: checks login, then shows rootView. An ad shown only shows rootView, and its dismissal
	 * only checks login.
	 */
	@Override
	public void onNoAds() {
		activity.checkLoginState();
		activity.rootView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onShown() {
		activity.rootView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDismissed() {
		activity.checkLoginState();
	}
}
