// Stand-in for the Gude SMS billing SDK (see README, "Stand-ins").
// The rules from the billing server say which pack ids it can pay ({"packId": true, ...});
// pay answers unpaid (payFaild) unless a test calls setPaid(true).
package com.gude;

import android.app.Activity;

import org.json.JSONObject;

public class GudeSMSPay {
	private static JSONObject rules = new JSONObject();
	private static boolean paid = false;

	public static void GudeSmsInit(Activity activity, JSONObject smsRules, String appkey, String cid) {
		rules = smsRules;
	}

	public static boolean GudeSmsCanPay(String packId) {
		return rules.optBoolean(packId);
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void GudeSmsPay(String packId, String packName, String packPrice, String extra, PayCallback callback) {
		if (paid) {
			callback.paySuccess();
		} else {
			callback.payFaild("not paid");
		}
	}
}
