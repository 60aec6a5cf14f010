/*
 * Background thread that pings each host in ReportUtil.cachedArray through the activity, reports
 * the collected pingLog, sets the activity's finished flag and posts PingFinishRunnable to the UI
 * thread.
 */
package com.quavovo.hsing.activity;

import android.util.Log;

import com.quavovo.hsing.utils.ReportUtil;

class PingTestThread extends Thread {
	final PingTestActivity activity;
	
	PingTestThread(PingTestActivity activity) { this.activity = activity; }
	
	@Override
	public void run() {
		super.run();
		// The loop stops early once the activity is finishing, and a failing host is caught and
		// logged so the rest are still pinged.
		for (int i = 0; i < ReportUtil.cachedArray.length() && !this.activity.isFinishing(); i++) {
			try {
				this.activity.pingHost(ReportUtil.cachedArray.getString(i), 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Tabs and line breaks become spaces; the \r branch matches before \r\n, so a\r\nb turns
		// into a, two spaces, b.
		ReportUtil.reportEventPair("netcheck", this.activity.pingLog.replaceAll("\t|\r|\n|\r\n", " "));
		Log.w("debugg",this.activity.pingLog.replaceAll("\t|\r|\n|\r\n", " "));
		this.activity.finished = true;
		this.activity.runOnUiThread(new PingFinishRunnable(this));
	}
}
