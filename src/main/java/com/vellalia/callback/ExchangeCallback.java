/*
 * Called once per redemption request with the result map GMInf.exchange builds.
 */
package com.vellalia.callback;

import java.util.HashMap;

/**
 * 兑换码回调：result 为 "1" 表示成功，items 为 {物品id=数量,...}
 */
public interface ExchangeCallback {
	void onResult(HashMap<String, Object> result);
}
