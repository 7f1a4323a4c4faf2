// Stand-in for China Telecom's pay SDK (see README, "Stand-ins").
// Pay answers unpaid (payFailed) unless a test calls setPaid(true).
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	private static boolean paid = false;

	public static void init(Activity activity) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
