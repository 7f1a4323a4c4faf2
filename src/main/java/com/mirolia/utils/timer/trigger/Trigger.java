/*
 * Holds an immutable name, date and job. The name is the key ScheduledManager uses to replace or
 * cancel the job, and the date is when the job runs.
 */
package com.mirolia.utils.timer.trigger;

import com.mirolia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * 一个有名字的定时任务：在 date 时执行 job
 */
public abstract class Trigger {
	private final String name;
	private final Date date;
	private final Job job;

	protected Trigger(String name, Date date, Job job) {
		this.name = name;
		this.date = date;
		this.job = job;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public Job getJob() {
		return job;
	}
}
