package com.quavovo.hsing.background;

import java.util.concurrent.ThreadFactory;

class ShortThreadFactory implements ThreadFactory {
		
	final ThreadManager manager;
	
	ShortThreadFactory(ThreadManager manager) {
		this.manager = manager;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		// Names threads short--0, short--1 and so on from a shared static counter.
		return new Thread(r, "short--" + ThreadManager.shortThreadCount++);
	}
}
