package com.quavovo.hsing.activity;

import android.view.View;

import com.quavovo.hsing.utils.AdsPageManager;

class MainActivityCallback implements AdsPageManager.AdsCallback {
	
	final MainActivity activity;
	
	MainActivityCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * onAdFinished checks login, then shows rootView. onAdShown only shows rootView, and
	 * onAdSkipped only checks login.
	 */
	@Override
	public void onAdFinished() {
		activity.checkLoginState();
		activity.rootView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAdShown() {
		activity.rootView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAdSkipped() {
		activity.checkLoginState();
	}
}
