/*
 * Receives the server's game config JSON; it is not called when the request fails.
 */
package com.vellalia.callback;

import org.json.JSONObject;

/**
 * 游戏配置回调
 */
public interface GameConfCallback {
	void onResult(JSONObject jsonObject);
}
