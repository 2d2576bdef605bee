package com.jalvovo.bloodsugar.manager;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * 异步任务管理: every task runs on one shared executor; results come back on the main thread as
 * usual for AsyncTask.
 */
public class TaskManager {

	private final Executor executor;

	public TaskManager() {
		this.executor = AsyncTask.THREAD_POOL_EXECUTOR;
	}

	/**
	 * Starts task with params on the shared executor. May throw RejectedExecutionException when
	 * the pool is full.
	 */
	@SafeVarargs
	public final <P> void submit(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(executor, params);
	}
}
