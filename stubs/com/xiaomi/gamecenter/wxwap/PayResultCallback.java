// Stand-in for the Xiaomi WeChat pay SDK's result callback (see README, "Stand-ins").
package com.xiaomi.gamecenter.wxwap;

public interface PayResultCallback {
	void onError(int code, String msg);

	void onSuccess(String cpOrderId);
}
