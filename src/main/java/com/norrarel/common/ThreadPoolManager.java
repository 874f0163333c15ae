/*
 * Runs background tasks on one shared cached thread pool, which creates threads when needed and
 * reuses idle ones. Each thread is a daemon named ThreadPoolManager, so it does not hold up JVM
 * exit.
 */
package com.norrarel.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务线程池（按需建线程，守护线程）
 *
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadPoolManager");
			t.setDaemon(true);
			return t;
		}
	});

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
