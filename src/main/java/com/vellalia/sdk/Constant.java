/*
 * Checks whether the loaded sdk config gives a pay code for each carrier. A missing key and an
 * empty value both count as none, since optString returns "" for a missing key.
 */
package com.vellalia.sdk;

/**
 * sdk 配置中是否配有各运营商的支付码
 */
public class Constant {
	public static boolean isMiGuPay() {
		return hasPayCode("YD_payCode");
	}

	public static boolean isUnicomPay() {
		return hasPayCode("LT_payCode");
	}

	public static boolean isTelecomPay() {
		return hasPayCode("DX_payCode");
	}

	private static boolean hasPayCode(String key) {
		return !"".equals(QdSdkBase.mJSONObject.optString(key));
	}
}
