package com.vellalia.sdk;

import android.app.Activity;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.vellalia.callback.LcaoPayCallback;

import java.util.HashMap;
import java.util.Map;

public class Telecom {
	private static Telecom mTelecom = null;
	private static Activity mActivity = null;

	public static void Init(Activity activity) {
		if (mTelecom == null) {
			mActivity = activity;
			mTelecom = new Telecom();
		}
	}

	private Telecom() {
		EgamePay.init(mActivity);
	}

	public static void Pay(final String orderId, final String payCode,
			final LcaoPayCallback callback) {
		final HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("priority", "sms");
		payParams.put("toolsAlias", payCode);// 计费点编号

		EgamePay.pay(mActivity, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				Log.e("UnityPlayer", "paySuccess= " + params);
				callback.paySuccess(orderId, payCode);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Log.e("UnityPlayer", "payFailed= " + params);
				Log.e("UnityPlayer", "payFailed errorInt= " + errorInt);
				callback.payFaild("购买失败!");
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Log.e("UnityPlayer", "payCancel= " + params);
				callback.payCancel();
			}
		});
	}
}
