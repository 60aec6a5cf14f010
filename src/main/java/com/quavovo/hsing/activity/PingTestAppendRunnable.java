/*
 * Appends the text and a newline to PingTestActivity's result view; it touches a view, so it must
 * run on the main thread.
 */
package com.quavovo.hsing.activity;

class PingTestAppendRunnable implements Runnable {
	final String text;
	
	final PingTestActivity activity;
	
	PingTestAppendRunnable(PingTestActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		this.activity.resultText.setText(this.activity.resultText.getText() + this.text + "\n");
	}
}
