/*
 * Sends page-in and page-out reports on top of the lazy visibility tracking. Each time the page
 * becomes visible, page-in is reported. When a visible page stops while the app is not in the
 * foreground, page-out is reported and mOut is set, so the next visible start reports page-in
 * again. Each visible stop also reports any pending duration measured from markPageIn.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.HSingApplication;

public abstract class BasicUmengReportFragment extends BasicLazyLoadFragment {
	/**
	 * Set when page-out is reported; the next start while the page is visible reports page-in
	 * and clears it.
	 */
	private boolean mOut;
	private long mPageInTime;

	protected void markPageIn() {
		mPageInTime = System.currentTimeMillis();
	}
	protected void requestReportPageDuration() {
		// Zero means no mark is pending; clearing it afterward reports each markPageIn at most
		// once.
		if(mPageInTime == 0) return;
		reportPageDuration(System.currentTimeMillis() - mPageInTime);
		mPageInTime = 0;
	}
	protected void reportPageDuration(long timeMills){}
	protected abstract void reportPageIn();
	protected abstract void reportPageOut();
	@Override
	protected void onStartVisible() {
		super.onStartVisible();
		if(getUserVisibleHint() && mOut) {
			mOut = false;
			reportPageIn();
		}
	}
	@Override
	protected void onStopVisible() {
		super.onStopVisible();
		if(HSingApplication.getInstance().isForeground() == false) {
			mOut = true;
			reportPageOut();
		}
		requestReportPageDuration();
	}
	@Override
	protected void onVisibleChanged(boolean isVisible) {
		if(isVisible)
			reportPageIn();
	}
}
