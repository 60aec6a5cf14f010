/*
 * Names each long pool thread "long--" plus a running number taken from a static counter in
 * ThreadManager.
 */
package com.quavovo.hsing.background;

import java.util.concurrent.ThreadFactory;

class LongThreadFactory implements ThreadFactory {
		
	final ThreadManager manager;
	
	LongThreadFactory(ThreadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "long--" + ThreadManager.longThreadCount++);
	}
}
