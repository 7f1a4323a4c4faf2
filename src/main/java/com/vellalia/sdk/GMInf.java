/*
 * Client for the operations server. Each call builds a signed GET request and sends it with its
 * own AsyncHttpClient. The parsed JSON, or null on failure, goes to an Answer that shapes it for
 * the caller's callback. init must come before any request, because the uuid is read through the
 * stored activity; the server URL is set separately and is empty until then.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirolia.ul.CommonTool;
import com.vellalia.callback.ExchangeCallback;
import com.vellalia.callback.GameConfCallback;
import com.vellalia.callback.LoginCallback;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 运营服务器接口：游戏配置、设备登录、兑换码。
 * 每个请求带 appKey 和设备 uuid，sign = md5(按参数名排序的 "名=值&" + md5Key)
 */
public class GMInf {
	public static String TAG = "GMInf";

	private static GMInf instance = null;

	private String md5Key = "";
	private String appKey = "";
	private String serverUrl = "";
	private Activity mActivity = null;
	private boolean debug = false;
	private final HashSet<AsyncHttpResponseHandler> inFlight = new HashSet<AsyncHttpResponseHandler>();

	private interface Answer {
		/** json 为 null 表示请求失败 */
		void on(JSONObject json);
	}

	public static synchronized GMInf getInstance() {
		if (instance == null) {
			instance = new GMInf();
		}
		return instance;
	}

	public GMInf init(String md5Key, String appKey, Activity activity) {
		this.md5Key = md5Key;
		this.appKey = appKey;
		this.mActivity = activity;
		return this;
	}

	public GMInf setServerUrl(String url) {
		serverUrl = url;
		return this;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 请求失败时不回调
	 */
	public void getGameConfs(final GameConfCallback callback) {
		get("gameConf", new TreeMap<String, String>(), new Answer() {
			@Override
			public void on(JSONObject json) {
				if (json != null) {
					callback.onResult(json);
				}
			}
		});
	}

	public void login(final LoginCallback callback) {
		get("login", new TreeMap<String, String>(), new Answer() {
			@Override
			public void on(JSONObject json) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				// Preset to "-1", so a failed request or an answer without a result still reads as
				// failure; a server result key overwrites it.
				result.put("result", "-1");
				if (json != null) {
					for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
						String key = keys.next();
						result.put(key, json.opt(key));
					}
				}
				callback.onResult(result);
			}
		});
	}

	/**
	 * 兑换成功时 result 为 "1"，items 为 {物品id=数量,...}；失败（包括请求失败）时 result 为 "-1"
	 */
	public void exchange(String code, final ExchangeCallback callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("code", code);
		get("exchange", params, new Answer() {
			@Override
			public void on(JSONObject json) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				// A failed request gives null json, and that leads to the failure branch just as a
				// missing items object does.
				JSONObject items = json == null ? null : json.optJSONObject("items");
				// Success needs items and a result of exactly "1"; optString turns a numeric 1
				// into "1" as well.
				if (items != null && "1".equals(json.optString("result"))) {
					StringBuilder itemsStr = new StringBuilder();
					for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
						String goodsId = keys.next();
						// Builds the text without a leading comma: {"101":2,"7":5} becomes
						// {101=2,7=5} in keys() order, and a non-numeric count becomes 0.
						itemsStr.append(itemsStr.length() == 0 ? "" : ",").append(goodsId).append('=').append(items.optInt(goodsId));
					}
					result.put("result", "1");
					result.put("items", "{" + itemsStr + "}");
				} else {
					result.put("result", "-1");
				}
				callback.onResult(result);
			}
		});
	}

	private void get(final String path, TreeMap<String, String> params, final Answer answer) {
		// appKey and uuid join the caller's params before signing, so they are signed too, and a
		// caller key with the same name is overwritten.
		params.put("appKey", appKey);
		params.put("uuid", CommonTool.getUUID(mActivity));
		StringBuilder signText = new StringBuilder();
		RequestParams requestParams = new RequestParams();
		// TreeMap iterates names in ascending order, which gives the sorted sign text, such as
		// appKey=k&code=c&uuid=u& for an exchange.
		for (Map.Entry<String, String> param : params.entrySet()) {
			signText.append(param.getKey()).append('=').append(param.getValue()).append('&');
			requestParams.put(param.getKey(), param.getValue());
		}
		// sign is added after the loop, so it is not part of the text it signs.
		requestParams.put("sign", md5(signText + md5Key));
		String url = serverUrl + "/" + path + "?" + requestParams;
		log("request: " + url);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String resp) {
				log(path + " answer: " + resp);
				JSONObject json = null;
				// A body that is not JSON is printed and passed on as null, the same as a failed
				// request.
				try {
					json = new JSONObject(resp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				answer.on(json);
			}

			@Override
			public void onFailure(Throwable error) {
				log(path + " failed: " + error);
				answer.on(null);
			}

			@Override
			public void onFinish() {
				inFlight.remove(this);
			}
		};
		// AsyncHttpClient keeps the handler only weakly once the request is done, so its answer
		// could be lost before the main thread handles it. A client per request, as in SSdk: one
		// shared client's connection pool now and then fails a request ("Adapter is detached").
		inFlight.add(handler);
		new AsyncHttpClient().get(url, handler);
	}

	private void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, giving 32 chars in all; a byte
			// 0x0a becomes "0a".
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must support MD5 and UTF-8, so this only wraps a checked
			// exception.
			throw new RuntimeException(e);
		}
	}
}
