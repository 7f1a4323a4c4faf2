/*
 * Reads a product's name, pay code or price in cents from the pay table at
 * sConfigJsonObject[key][payId]. The price comes back as a decimal string, so an int 600 becomes
 * "600".
 */
package com.mirolia.ul;

import com.eclipsesource.json.JsonObject;

/**
 * 从 cConfig.json 的支付表 sConfigJsonObject[key][payId] 读取商品信息：名称、支付码、价格（分）
 */
public class getPayInfo {
	public static String getproName(String payId, String key) {
		return CommonBaseSdk.GetJsonVal(item(payId, key), "name", "");
	}

	public static String getpayCode(String payId, String key) {
		return CommonBaseSdk.GetJsonVal(item(payId, key), "payCode", "");
	}

	public static String getPrice(String payId, String key) {
		return String.valueOf(CommonBaseSdk.GetJsonValInt(item(payId, key), "price", 0));
	}

	private static JsonObject item(String payId, String key) {
		return CommonBaseSdk.GetJsonValObject(
				CommonBaseSdk.GetJsonValObject(CommonBaseSdk.sConfigJsonObject, key, null), payId, null);
	}
}
