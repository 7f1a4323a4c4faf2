/*
 * Base for the channel SDKs. onCreate stores the activity and loads the assets config into the
 * shared mJSONObject, which getQd, Constant and the subclasses read, so onCreate must run first.
 * Paid orders are kept as a JSON array in private preferences until getBuDanList hands them out.
 * The lifecycle hooks and setMobad do nothing here.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.vellalia.ad.MobAd;
import com.vellalia.callback.LcaoBuDanCallback;
import com.vellalia.callback.LcaoExitCallback;
import com.vellalia.callback.LcaoPayCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * 渠道 sdk 的基类：读取 assets 中的 sdk 配置，记录已支付订单用于补单
 */
public abstract class QdSdkBase {
	public static String configFileName = "sdk_config.json";
	public static JSONObject mJSONObject = null;

	protected Activity mActivity = null;

	public void onCreate(Activity activity) {
		mActivity = activity;
		try {
			Scanner scanner = new Scanner(activity.getAssets().open(configFileName), "UTF-8");
			// The \A delimiter makes next() return the whole stream as one token; an empty or
			// malformed file leaves mJSONObject as it was.
			mJSONObject = new JSONObject(scanner.useDelimiter("\\A").next());
			scanner.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void pay(String orderId, String payCode, String productName, int price, LcaoPayCallback callback);

	/**
	 * 由子类接入广告
	 */
	public void setMobad(MobAd mobad) {
	}

	public String getQd() {
		return mJSONObject.optString("cid");
	}

	public String getVersionName() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 记录一个已支付的订单
	 */
	public void markOrder(String orderId, String payCode, String productName) {
		JSONArray orders = readOrders();
		// Each order is stored as [orderId, payCode, productName]; duplicate orders are kept as
		// separate entries.
		orders.put(new JSONArray(Arrays.asList(orderId, payCode, productName)));
		orders().edit().putString("orders", orders.toString()).commit();
	}

	/**
	 * 每个记录的订单交给回调一次，之后清除；没有订单时回调 null
	 */
	public void getBuDanList(LcaoBuDanCallback callback) {
		JSONArray orders = readOrders();
		// Cleared before any callback runs, so each order is handed out at most once, even if a
		// callback throws.
		orders().edit().remove("orders").commit();
		if (orders.length() == 0) {
			callback.onBuDan(null);
		}
		for (int i = 0; i < orders.length(); i++) {
			JSONArray order = orders.optJSONArray(i);
			callback.onBuDan(new ArrayList<String>(Arrays.asList(order.optString(0), order.optString(1), order.optString(2))));
		}
	}

	private SharedPreferences orders() {
		return mActivity.getSharedPreferences("qd_sdk_orders", Context.MODE_PRIVATE);
	}

	private JSONArray readOrders() {
		try {
			// Missing or unreadable data reads as an empty array, so the next markOrder starts a
			// fresh list.
			return new JSONArray(orders().getString("orders", "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/**
	 * 该渠道没有自己的退出界面，直接退出
	 */
	public void onExit(LcaoExitCallback callback) {
		callback.Exit();
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
