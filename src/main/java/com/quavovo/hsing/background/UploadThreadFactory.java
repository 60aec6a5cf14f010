/*
 * Names each upload pool thread "upload--" plus a running number taken from a static counter in
 * ThreadManager.
 */
package com.quavovo.hsing.background;

import java.util.concurrent.ThreadFactory;

class UploadThreadFactory implements ThreadFactory {
		
	final ThreadManager manager;
	
	UploadThreadFactory(ThreadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "upload--" + ThreadManager.downloadThreadCount++);
	}
}
