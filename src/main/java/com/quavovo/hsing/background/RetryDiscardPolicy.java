/*
 * Handles tasks a full pool rejects. It reports a thread_pool_full event, then retries the task
 * through the main handler after 2 seconds, unless the executor is shut down or the task is null.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.concurrent.ThreadPoolExecutor;

class RetryDiscardPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
	
	final ThreadManager manager;
	
	RetryDiscardPolicy(ThreadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) { 			
		ReportUtil.reportEventType("thread_pool_full", "rejectedExecution");
		if (!executor.isShutdown() && r != null) {
			manager.mainHandler.postDelayed(new RejectedTaskRetry(this, executor, r), 2 * 1000);				
		} 			
	}
}
