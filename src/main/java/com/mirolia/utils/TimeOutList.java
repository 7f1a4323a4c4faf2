/*
 * Pairs each sent command with its result by module, which is the second path segment, and logs
 * the elapsed time. Only one start per module is held, so a later start replaces an earlier one
 * that is still open.
 */
package com.mirolia.utils;

import android.util.Log;

import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

/**
 * 记录每个已发出的命令及其开始时间；同一模块（如 "/c/"、"/cdk/"、"/adv/"）的结果发回时移除并记录耗时
 */
public class TimeOutList {
	private static final HashMap<String, Long> startTimes = new HashMap<String, Long>();
	private static final HashMap<String, String> startCmds = new HashMap<String, String>();

	public static synchronized void startCmds(String cmd, JsonValue data) {
		String module = module(cmd);
		if (module != null) {
			startTimes.put(module, System.currentTimeMillis());
			startCmds.put(module, cmd);
		}
	}

	public static synchronized void endCmds(String cmd, JsonValue data) {
		String module = module(cmd);
		Long start = module == null ? null : startTimes.remove(module);
		if (start != null) {
			Log.i("TimeOutList", startCmds.remove(module) + " -> " + cmd + " in "
					+ (System.currentTimeMillis() - start) + " ms");
		}
	}

	private static String module(String cmd) {
		// "/c/openPay" splits into "", "c" and "openPay", giving "c"; a bare "setVersion" has
		// fewer than three parts and is not tracked.
		String[] cmds = cmd.split("/");
		return cmds.length >= 3 ? cmds[1] : null;
	}
}
