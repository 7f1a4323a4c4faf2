/*
 * A Trigger with no extra behaviour; it fires once at its date.
 */
package com.mirolia.utils.timer.trigger;

import com.mirolia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * 只执行一次的定时任务
 */
public class SimpleTrigger extends Trigger {
	public SimpleTrigger(String name, Date date, Job job) {
		super(name, date, job);
	}
}
