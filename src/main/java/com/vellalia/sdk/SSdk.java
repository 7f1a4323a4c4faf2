package com.vellalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gude.GudeSMSPay;
import com.gude.PayCallback;
import com.vellalia.callback.LcaoPayCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SSdk {
	public static String TAG = "BillingSDK";

	public SSdk(final Activity activity) {
		s_instance = activity;
		appkey = QdSdkBase.mJSONObject.optString("SSDK_APPKEY");
		String ssdk = QdSdkBase.mJSONObject.optString("SSDK_BILLING");
		useSSdk = ssdk.equals("true");
		if(useSSdk) {
			mBillingConfUrl = QdSdkBase.mJSONObject.optString("SSDK_BILLING_URL");
			if(mBillingConfUrl != null) {
				TelephonyManager mTm = (TelephonyManager) s_instance.getSystemService(Context.TELEPHONY_SERVICE);
				iccid = mTm.getSimSerialNumber();
				imei = mTm.getDeviceId();
				imsi = mTm.getSubscriberId();
				
			    Handler mHandler = new Handler();
			    mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.e("LCAO", "---getting sdk conf---");
						getPaySetting();
					}
				},10000);
			}
		}
	}

	private void getPaySetting() {
		Log.e(TAG, "---getting sdk conf---");
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String resp) {
				Log.e("LCAO", "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
				Log.e(TAG,"SSDK send success:" + resp);
				System.out.println("SSDK send success:" + resp);
				try
		    	{
					JSONObject conf = new JSONObject(resp);
					int result = conf.getInt("result");
					if(result == 0) {
						rules = conf.getJSONObject("rules");
						Log.e(TAG,"----rules---"+rules);
						initSSdk();
					}else{
						useSSdk = false;
					}
					inited = true;
		    	} catch(Exception e) {
					Log.e("LCAO", "---Exception---"+e.toString());
		    		e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				System.out.println("Wopay send failed");
			}
		};
		try {
			PackageInfo appInfo = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), PackageManager.GET_META_DATA);  
			String qd = QdSdkBase.mJSONObject.optString("cid"); 
			RequestParams params = new RequestParams();
			params.put("imsi", imsi);
			params.put("iccid", iccid);
			params.put("ver", appInfo.versionName);
			params.put("qd", qd);
			Log.e("LCAO", "---params---"+params.toString());
			client.setTimeout(10000);
			Log.e("LCAO", "---mBillingConfUrl---"+mBillingConfUrl+"?"+params);
			client.get(mBillingConfUrl + "?" + params, _responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initSSdk() {
		Log.e(TAG,"----initSSdk---");
		GudeSMSPay.GudeSmsInit(s_instance, rules, appkey, QdSdkBase.mJSONObject.optString("cid"));
	}
	
	public static boolean canPay(String packId) {
		boolean canPay = false;
		if(useSSdk && inited) {
			canPay = GudeSMSPay.GudeSmsCanPay(packId);
			Log.e(TAG,"----canPay---" + canPay);
		}
		return canPay;
	}
	
	public static void doPay(String packId, String packName, String packPrice, String extra,
			final LcaoPayCallback callback) {
		GudeSMSPay.GudeSmsPay(packId, packName, packPrice, extra, new PayCallback() {
			
			@Override
			public void paySuccess() {
				callback.paySuccess("", "");
			}
			
			@Override
			public void payFaild(String res) {
				callback.payFaild(res);
			}
			
			@Override
			public void payCancel() {
				callback.payCancel();
			}
		});
	}
	
	public static Activity s_instance;
	private static String appkey;
	private static String mBillingConfUrl;
	protected static String iccid;
	protected static String imei;
	protected static String imsi;
	public static boolean inited = false;
    private static boolean useSSdk = false;
    
	static JSONObject rules;//短信计费规则
}
