/*
 * Receives the login answer's fields; result stays "-1" unless the server sends its own.
 */
package com.vellalia.callback;

import java.util.HashMap;

/**
 * 登录回调
 */
public interface LoginCallback {
	void onResult(HashMap<String, Object> result);
}
