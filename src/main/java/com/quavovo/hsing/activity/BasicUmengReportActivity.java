package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;

public abstract class BasicUmengReportActivity extends BasicActivity {
	private long pageStartTime;

	protected void startPageTimer() {
		pageStartTime = System.currentTimeMillis();
	}

	/**
	 * A pageStartTime of 0 means no timer is running. Resetting it afterwards stops a second
	 * onStop from reporting twice. Example: start at 1,000 ms, stop at 4,500 ms, so 3,500 ms is
	 * reported.
	 */
	protected void reportPageDuration() {
		if (pageStartTime == 0) return;
		long diff = System.currentTimeMillis() - pageStartTime;
		reportDuration(diff);
		pageStartTime = 0;
	}

	protected void reportDuration(long diff) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		canFinish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		canFinish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!HSingApplication.getInstance().isForeground()) {
			unregisterLogoutReceiver();
		}
		reportPageDuration();
	}

	/**
	 * Runs from onStop when the app went to the background. Nothing by default.
	 */
	protected void unregisterLogoutReceiver() {
	}

	/**
	 * Runs from onCreate and onRestart, each time the page comes to the front. Nothing by default.
	 */
	protected void canFinish() {
	}
}
