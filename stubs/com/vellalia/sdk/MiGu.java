// Stand-in for China Mobile's MiGu pay SDK (see README, "Stand-ins").
// Pay answers unpaid (payFaild) unless a test calls setPaid(true); Exit has no screen and exits at once.
package com.vellalia.sdk;

import android.app.Activity;

import com.vellalia.callback.LcaoExitCallback;
import com.vellalia.callback.LcaoPayCallback;

public class MiGu {
	private static boolean paid = false;

	public static void Init(Activity activity) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void Pay(String orderId, String payCode, LcaoPayCallback callback) {
		if (paid) {
			callback.paySuccess(orderId, payCode);
		} else {
			callback.payFaild("not paid");
		}
	}

	public static void Exit(LcaoExitCallback callback) {
		callback.Exit();
	}
}
