/*
 * Runs one-shot named jobs at their trigger's date on a single background thread. Jobs never
 * overlap, so a long job delays the rest. Scheduling a name again replaces the earlier pending
 * job, which keeps at most one task per name.
 */
package com.mirolia.utils.timer.schedule;

import com.mirolia.utils.timer.trigger.Trigger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 按名字管理定时任务：每个任务在它的时间执行一次（不在主线程），可按名字取消
 */
public class ScheduledManager {
	private static ScheduledManager instance = null;

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private final HashMap<String, ScheduledFuture<?>> tasks = new HashMap<String, ScheduledFuture<?>>();

	public static synchronized ScheduledManager getInstance() {
		if (instance == null) {
			instance = new ScheduledManager();
		}
		return instance;
	}

	public synchronized void schedule(final Trigger trigger) {
		cancel(trigger.getName());
		// A date already past gives a negative delay, which is clamped to 0 so the job runs at
		// once.
		long delay = trigger.getDate().getTime() - System.currentTimeMillis();
		tasks.put(trigger.getName(), executor.schedule(new Runnable() {
			@Override
			public void run() {
				trigger.getJob().execute(trigger);
			}
		}, Math.max(delay, 0), TimeUnit.MILLISECONDS));
	}

	public synchronized void cancel(String name) {
		ScheduledFuture<?> task = tasks.remove(name);
		if (task != null) {
			// false lets a job that is already running finish; only a pending one is stopped.
			task.cancel(false);
		}
	}
}
