// Stand-in for the Xiaomi game center SDK (login and pay; see README, "Stand-ins").
// Login always succeeds with this install's uid; pay answers unpaid (-18003) unless a test calls setPaid(true).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	private static MiCommplatform instance = null;
	private static boolean paid = false;
	private final long uid = System.currentTimeMillis();

	public static void Init(Activity activity, MiAppInfo appInfo) {
		instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(0, new MiAccountInfo(uid));
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(paid ? 0 : -18003);
	}
}
