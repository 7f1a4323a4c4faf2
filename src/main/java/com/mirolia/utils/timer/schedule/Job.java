/*
 * The work a trigger runs, called with that trigger on the scheduler's thread.
 */
package com.mirolia.utils.timer.schedule;

import com.mirolia.utils.timer.trigger.Trigger;

/**
 * 定时任务的内容，到时间后在定时线程上执行
 */
public interface Job {
	void execute(Trigger trigger);
}
