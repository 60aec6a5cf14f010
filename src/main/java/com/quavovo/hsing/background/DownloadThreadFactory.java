/*
 * Names each download pool thread "download--" plus a running number taken from a static counter
 * in ThreadManager.
 */
package com.quavovo.hsing.background;

import java.util.concurrent.ThreadFactory;

class DownloadThreadFactory implements ThreadFactory {
	
	final ThreadManager manager;
	
	DownloadThreadFactory(ThreadManager outer) {
		this.manager = outer;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "download--" + ThreadManager.downloadThreadCount++);
	}
}
