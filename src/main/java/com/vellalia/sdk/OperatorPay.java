package com.vellalia.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.google.app.OkInterface;

import com.vellalia.callback.LcaoExitCallback;
import com.vellalia.callback.LcaoPayCallback;

import java.util.HashMap;

/*
 * 运营商支付sdk
 */
public class OperatorPay extends QdSdkBase{
	public static String TAG = "BillingSDK";

	private static OperatorPay instance;
	private static OperatorPay mOperatorPay = null;
	private static Activity mActivity = null;
	
	private static String pay_code = null;
	
	private static HashMap<String, Object> yd_payId;	//移动计费id
	private static HashMap<String, Object> lt_payId;	//联通计费id
	private static HashMap<String, Object> dx_payId;	//电信计费id

	public static OperatorPay getInstance() {
        if (instance == null) {
            synchronized (OperatorPay.class) {
                instance = new OperatorPay();
            }
        }
        return instance;
    }

	@Override
	public void onCreate(Activity activity){
		super.onCreate(activity);
		mActivity = activity;
		initOperator();
		
		//自有计费
		new SSdk(activity);
	}
	public void initOperator()
	{
		//验证
		try { 
			OkInterface.checkSecurity( mActivity, false, null );
			OkInterface.init(mActivity);
			
			if(Constant.isTelecomPay()){
				Telecom.Init(mActivity);
				Log.e(TAG, "---电信初始化");
			}
			if(Constant.isMiGuPay()){
				MiGu.Init(mActivity);
				Log.e(TAG, "---咪咕初始化");
			}
			if(Constant.isUnicomPay()){
				Unicom.Init(mActivity);
				Log.e(TAG, "---联通初始化");
			}
			
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		//移动支付列表
		yd_payId = new HashMap<String , Object>();
		
		String yd_paycode = mJSONObject.optString("YD_payCode");
		Log.e(TAG, "yd_paycode= "+yd_paycode);
		if(!"".equals(yd_paycode))
		{
			String []temp=yd_paycode.split(",");
			for (int i = 0; i < temp.length; i += 2)
			{
				yd_payId.put(temp[i+1], temp[i]);
			}
			Log.e(TAG, "payId="+yd_payId);
		}
		
		//联通支付列表
		lt_payId = new HashMap<String ,  Object>();
		String lt_paycode = mJSONObject.optString("LT_payCode");
		Log.e(TAG, "lt_paycode= "+lt_paycode);
		if(!"".equals(lt_paycode))
		{
			String []temp=lt_paycode.split(",");
			for (int i = 0; i < temp.length; i += 2)
			{
				lt_payId.put(temp[i+1], temp[i]);
			}
			Log.e(TAG, "payId="+lt_payId);
		}
		
		//电信支付列表
		dx_payId = new HashMap<String ,  Object>();
		String dx_paycode = mJSONObject.optString("DX_payCode");
		Log.e(TAG, "miPayCode= "+dx_paycode);
		if(!"".equals(dx_paycode))
		{
			String []temp=dx_paycode.split(",");
			for (int i = 0; i < temp.length; i += 2)
			{
				dx_payId.put(temp[i+1], temp[i]);
			}
			Log.e(TAG, "dx_payId="+dx_payId);
		}
	}


	@Override
	public void pay(final String orderId, String payCode, final String productName, final int price, final LcaoPayCallback callback) {
		
		Log.e(TAG, "mOrderId= "+orderId+",mPayCode= "+payCode+",mProductName= "+productName);
		final int type = Phone.getProvidersType(mActivity);
		Log.e(TAG, "---支付type--"+type);
		if(SSdk.canPay(payCode)){
			Log.e(TAG, "----有卡超级支付payCode: "+payCode);
			SSdk.doPay(payCode, productName, String.valueOf(price), "", callback);
		}
		else{

		Log.e(TAG, "----有卡运营商支付payCode: "+payCode);
		
		if(type==1)
		{
			pay_code = String.valueOf(yd_payId.get(productName));
		}else if(type==2)
		{
			pay_code = String.valueOf(lt_payId.get(productName));
		}else if(type==3)
		{
			pay_code = String.valueOf(dx_payId.get(productName));
		}
		
		//仅移动卡开启安全校验
		try
		{ 
			boolean checkFlag = false;
			if(type == 1)
			{
				checkFlag = true;
			}else if(type==2 || type==3)
			{
				checkFlag = false;
			}
			OkInterface.checkSecurity( mActivity, checkFlag, new Runnable()
			{
				@Override  
				public void run() { 
					Log.e(TAG, "---进入破解支付--");
					if(1 == type)
					{
						//咪咕支付
						if(Constant.isMiGuPay())
						{
							Log.e(TAG, "---MIGU支付--");
							MiGu.Pay(orderId, pay_code, callback);
						}else{
							Log.e(TAG, "---没接入MIGU支付--");
							ShowToast( callback );
						}
					}else if(2 == type)
					{
						//联通支付
						if(Constant.isUnicomPay())
						{
							Log.e(TAG, "---联通支付--"+pay_code);
							Unicom.Pay(orderId,pay_code,callback);
						}
						else
						{
							ShowToast( callback );
							Log.e(TAG, "---没接入联通支付--");
						} 

					}else if(3 == type)
					{
						//电信支付
							if(Constant.isTelecomPay())
							{
								Log.e(TAG, "---电信支付--");
								Telecom.Pay(orderId,pay_code,callback);
							}
							else
							{
								ShowToast( callback );
								Log.e(TAG, "---没接入电信支付--");
							}
					}
				}
			} );
		} catch (Exception e) { 
			Log.e(TAG, "---SIMPay Exception--" +e.getMessage());
			e.printStackTrace();
		}
		}
	}

	private static void ShowToast(final LcaoPayCallback callback)
	{
		mActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(mActivity, "不支持该运营商支付", Toast.LENGTH_LONG).show();
				callback.payFaild("不支持该运营商支付");
			}
			
		} );
	}
	
	public void miGuExit(final LcaoExitCallback exitCallback)
	{
		MiGu.Exit(exitCallback);
	}
}
