// Stand-in for the Xiaomi WeChat pay SDK (see README, "Stand-ins").
// Pay answers unpaid (onError) unless a test calls setPaid(true).
package com.xiaomi.gamecenter.wxwap;

import android.app.Activity;

import com.xiaomi.gamecenter.wxwap.model.WxRepeatPurchase;

public class HyWxWapPay {
	private static HyWxWapPay instance = null;
	private static boolean paid = false;

	public static void init(Activity activity, String appId, String appKey) {
		instance = new HyWxWapPay();
	}

	public static HyWxWapPay getInstance() {
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void pay(Activity activity, WxRepeatPurchase purchase, PayResultCallback callback) {
		if (paid) {
			callback.onSuccess(purchase.getCpOrderId());
		} else {
			callback.onError(-1, "not paid");
		}
	}
}
