/*
 * Re-submits a rejected task to the same executor. RetryDiscardPolicy posts this to the main
 * handler, so it runs on the main thread.
 */
package com.quavovo.hsing.background;

import java.util.concurrent.ThreadPoolExecutor;

class RejectedTaskRetry implements Runnable {
	final RetryDiscardPolicy outer;
	final ThreadPoolExecutor executor;
	final Runnable r;
		
	RejectedTaskRetry(RetryDiscardPolicy outer, ThreadPoolExecutor executor, Runnable r) {
		this.outer = outer;
		this.executor = executor;
		this.r = r;
	}

	@Override
	public void run() {
		executor.execute(r);
	}				
}
