package com.quavovo.hsing.background;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadManager controls access to a pool of threads in the background.
 *
 */

public class ThreadManager {
	
	/**
	 * Must stay volatile so the double-checked locking in getInstance publishes a fully
	 * constructed instance.
	 */
	private static volatile ThreadManager instance;
	
	/**
	 * Advanced by the thread factories to number thread names.
	 */
	static int shortThreadCount;
	static int longThreadCount;
	static int downloadThreadCount;

	//short-lived thread pool for short-time operations
	private final ExecutorService shortPool;
	private final ExecutorService longPool;
	
	private final ExecutorService downloadPool;
	private final ExecutorService uploadPool;
	private final ScheduledExecutorService scheduler;
	
	//Handler holds MainLooper, whose thread is main thread
	Handler mainHandler;
		
	private ThreadManager() {
		mainHandler = new Handler(Looper.getMainLooper());
		// SynchronousQueue holds no tasks, so each task goes to an idle thread or a new one
		// without limit. Idle threads exit after 60 s.
		shortPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>(), new ShortThreadFactory(this));
		
		final int corePoolSize = 4;
		final int maxPoolSize = 10;
		final long keepAliveTime = 60L;
		
		// Tasks fill 4 core threads, then 10 queue slots, then up to 10 threads in total. The 21st
		// concurrent task goes to RetryDiscardPolicy.
		longPool = new ThreadPoolExecutor(corePoolSize /*4*/, maxPoolSize, keepAliveTime,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10) /*linked*/, new LongThreadFactory(this), new RetryDiscardPolicy(this));		
				
		//Used for downloading
		downloadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new DownloadThreadFactory(this), new ThreadPoolExecutor.DiscardOldestPolicy());
		
		// No queue and no core threads. Each upload needs a free thread, with at most 10 at once,
		// and idle threads end after 60 s. An upload beyond that is retried after 2 s.
		uploadPool = new ThreadPoolExecutor(0, maxPoolSize, keepAliveTime,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new UploadThreadFactory(this), new RetryDiscardPolicy(this));
				
		// A single thread runs every scheduled task, so one slow task delays the rest.
		scheduler = Executors.newSingleThreadScheduledExecutor();		
	}
	
	/**
	 * Gets the ThreadManager singleton.
	 *
	 * @return the ThreadManager singleton.
	 */
	public static ThreadManager getInstance() {
		// The check outside the lock keeps calls lock-free once the instance exists.
		if (instance == null) {
			synchronized (ThreadManager.class) {
				if (instance == null) {
					instance = new ThreadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the download-executor associated with the {@link ThreadManager}.
	 *
	 * @return the download-executor service
	 */
	public ExecutorService getDownloadExecutor() {
		return downloadPool;
	}
	
	public Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * Returns the short-lived executor associated with the {@link ThreadManager}.
	 *
	 * @return the executor service
	 */
	public ExecutorService getShortExecutor() {
		return shortPool;
	}
	
	/**
	 * Runs the specified background task on the short-lived thread pool.
	 *
	 * Should basically be for tasks that need to be accomplished quickly without blocking the
	 * UI and not tasks which will run for very long
	 *
	 * @param runnable The Runnable about to be added to the queue.
	 */
	public void executeShort(Runnable runnable) {
		shortPool.execute(runnable);
	}

	/**
	 * Submits the task to the thread pool reserved for uploading tasks
	 *
	 * @param runnable The Runnable about to be added to the queue.
	 */
	public Future submitUpload(Runnable runnable) {
		// The returned Future lets callers wait on an upload or cancel it.
		return uploadPool.submit(runnable);
	}

	/**
	 * Runs the task on the thread pool reserved for long duration tasks
	 *
	 * @param runnable The Runnable that will be executed.
	 */
	public void executeLong(Runnable runnable) {		
		longPool.execute(runnable);
	}
	
	public ScheduledFuture<?> scheduleRepeating(Runnable task, long initialDelay, long delay, TimeUnit unit) {
		// The delay runs from the end of one run to the start of the next. A run that throws stops
		// all later runs.
		return scheduler.scheduleWithFixedDelay(task, initialDelay, delay, unit);
	}
}
