// Stand-in for China Unicom's pay SDK (see README, "Stand-ins").
// Pay answers unpaid (flag 2) unless a test calls setPaid(true).
package com.unicom.dcLoader;

import android.app.Activity;

public class Utils {
	private static Utils instance = null;
	private static boolean paid = false;

	public interface UnipayPayResultListener {
		/** flag 1: paid, 2: failed, 3: cancelled */
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void pay(Activity activity, String payCode, UnipayPayResultListener listener) {
		if (paid) {
			listener.PayResult(payCode, 1, 0, "");
		} else {
			listener.PayResult(payCode, 2, 0, "not paid");
		}
	}
}
