package com.vellalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellalia.ad.MobAd;
import com.vellalia.ad.mi.MiMobAd;
import com.vellalia.callback.LcaoExitCallback;
import com.vellalia.callback.LcaoPayCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.wxwap.HyWxWapPay;
import com.xiaomi.gamecenter.wxwap.PayResultCallback;
import com.xiaomi.gamecenter.wxwap.model.WxRepeatPurchase;

import java.util.HashMap;

public class QdSdk extends QdSdkBase{

	private static QdSdk instance;
    public static QdSdk getInstance() {
        if (instance == null) {
            synchronized (QdSdk.class) {
                instance = new QdSdk();
            }
        }
        return instance;
    }

	@Override
	public void onCreate(Activity activity)
	{
		super.onCreate(activity);
		
		getImsi(mActivity);
		
		MiAppInfo appInfo = new MiAppInfo();//初始化 appid，appKey
		appInfo.setAppId( mJSONObject.optString("MI_appId"));
		appInfo.setAppKey(mJSONObject.optString("MI_AppKey"));
		MiCommplatform.Init( mActivity, appInfo );
		
		//初始化微信支付
		HyWxWapPay.init(mActivity, mJSONObject.optString("MI_appId"), mJSONObject.optString("MI_AppKey"));
		
		//小米的支付id
		mi_payid = new HashMap<String, Object>();
		
		String miPayCode = mJSONObject.optString("MI_Paycode");
		Log.e("MiCommplatform", "miPayCode="+miPayCode);
		if(!"".equals(miPayCode))
		{
			String []temp = miPayCode.split(",");
			for (int i = 0; i < temp.length; i += 2) {
				mi_payid.put(temp[i+1], temp[i]);
			}
		}
		
		
		//初始化ShowUtil
		ShowUtil.Init(activity);

	}

	@Override
	public void pay(String orderId, String payCode, String productName, int price, LcaoPayCallback callback)
	{
		payCallback = callback;
		
	
		mOrderId = orderId;
		mPayCode = payCode;
		mProductName = productName;
		Log.e("MiCommplatform", "payCode="+payCode);
		Log.e("MiCommplatform", "productName="+productName);
		
		if(payCode.equals("1006"))
		{
			pay_code = "lyzt03";
		}else{
			pay_code = String.valueOf(mi_payid.get(productName));
		}
		//使用微信支付
		doPayWX(pay_code);
		Log.e("MiCommplatform", "miPayCode="+pay_code);
	}
	
	private void doLogin()
	{

		MiCommplatform.getInstance().miLogin( mActivity, new OnLoginProcessListener() {

			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {
				switch (code) {
				case 0: // 登录成功
					long uid = info.getUid(); // 获取用户的登陆后的 UID（即用户唯一标识）
					System.out.println("xiaomi uid:"+uid);
					islogin = true;
					if(pay_code != null)
					{
						doPay(pay_code);
					}
					break;
				}	
			}
		});
	}
	private void doPay(String code_) {

    	//使用设备id作为cpUserInfo
    	TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String  deviceId  =  tm.getDeviceId() ;
    	
		Log.e("MiCommplatform", "code_="+code_);
		Log.e("MiCommplatform", "mOrderId="+mOrderId);
		Log.e("MiCommplatform", "deviceId="+deviceId);
    	
    	MiBuyInfo miBuyInfo = new MiBuyInfo();
    	miBuyInfo.setCpOrderId( mOrderId );//订单id
    	miBuyInfo.setCpUserInfo( deviceId);//设备id
    	miBuyInfo.setProductCode( code_ );//计费代码
    	miBuyInfo.setCount( 1 );		  //购买数量
        
    	MiCommplatform.getInstance().miUniPay( mActivity, miBuyInfo, new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				Log.e("MiCommplatform", "miUniPay code="+code);
				switch (code) {
				
				case 0: // 支付成功
					markOrder(mOrderId, mPayCode, mProductName);
					payCallback.paySuccess(mOrderId, mPayCode);
					Log.e("MiCommplatform", "mOrderId222="+mOrderId);
					Log.e("MiCommplatform", "mPayCode222="+mPayCode);
					break;	
				case -18006:
					//计费点已经购买
					break;
				case -18003:
					payCallback.payFaild("购买失败!");
					break;
				case -18004:
					// 取消购买
					payCallback.payCancel();
					break;
				default:
					payCallback.payFaild("购买失败!");
					break;
				}
				
			}
    	});
	}
	
	//使用微信支付
	private void doPayWX(final String code_) {
    	WxRepeatPurchase wxRepeatPurchase = new WxRepeatPurchase(); 
    	wxRepeatPurchase.setCpOrderId(mOrderId); //游戏开发商订单id
    	wxRepeatPurchase.setChargeCode(code_);//计费代码
    	HyWxWapPay.getInstance().pay(mActivity, wxRepeatPurchase, new PayResultCallback() { 
    		@Override
    		public void onError(int code, String msg) {
    			Log.e("MiCommplatform", "HyWxWapPay code="+code);
    			Log.e("MiCommplatform", "HyWxWapPay msg="+msg);
    			//微信支付失败，改用小米支付（未登录则先登录）
    			mActivity.runOnUiThread( new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					if(islogin){
    						doPay(code_);
    					}
    					else{
    						doLogin();
    					}
    				}
    			} );
    		}
    		@Override
    		public void onSuccess(String cpOrderId) {
    			markOrder(mOrderId, mPayCode, mProductName);
    			payCallback.paySuccess(mOrderId, mPayCode);
    		}
    	});
    }
	
	private static String imsi = null;
	private static String pay_code = null;		//支付id
	private static boolean islogin = false;		//是否登录过了
	HashMap<String, Object> mi_payid;

	private static String getImsi(Context context)
	{
	    if ((imsi == null) || (imsi.trim().length() <= 0))
	    {
	        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        imsi = telephonyManager.getSubscriberId();
	    }
	    return imsi;
	}
	private static LcaoPayCallback payCallback;
	private static LcaoExitCallback callback;

	
	private String mOrderId;
	private String mPayCode;
	private String mProductName;
	
	@Override
	public void setMobad(MobAd mobad) {
		super.setMobad(mobad);
		//mi ad init
		try
		{
			PackageInfo appInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);  
			String ver = appInfo.versionName;
			//发送ver版本号
			mobad.init(mActivity, mJSONObject.optString("GM_AD_URL"), 
					mJSONObject.optString("cid"), ver);
			MiMobAd inter = MiMobAd.getInstance();
			mobad.setMobAdSdk(inter, null);
			System.out.println("----coming to setMobad----");
		}catch(PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
}
