/*
 * Connects a Lua game layer to a channel SDK. leyInit sets up QdSdk, OperatorPay, GMInf and MobAd
 * from sConfigJsonObject. The static entry points then take JSON from the game, call the SDK on
 * the main thread and reply through JsonRpcCall with a Lua_Cmd_* command. A payment goes from
 * V2_openPay to createPayIdFile, which saves the order per pay code, then to OperatorPay or QdSdk
 * depending on whether an IMSI is known, and ends in a PayResult callback. All state is static and
 * shared: orderParms holds the latest order, isPaying, lastClickTimeStamp and payCooldownTime form
 * a throttle run by setCoolDownTime, and leyInit must run first because it fills gm, ad and
 * leyou_key.
 */
package com.mirolia.adv;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vellalia.ad.MobAd;
import com.vellalia.ad.VideoAdCallback;
import com.vellalia.ad.VideoMobAd;
import com.vellalia.callback.ExchangeCallback;
import com.vellalia.callback.GameConfCallback;
import com.vellalia.callback.LcaoBuDanCallback;
import com.vellalia.callback.LcaoExitCallback;
import com.vellalia.callback.LcaoPayCallback;
import com.vellalia.callback.LoginCallback;
import com.vellalia.sdk.GMInf;
import com.vellalia.sdk.OperatorPay;
import com.vellalia.sdk.Phone;
import com.vellalia.sdk.QdSdk;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonTool;
import com.mirolia.ul.getPayInfo;
import com.mirolia.utils.timer.schedule.Job;
import com.mirolia.utils.timer.schedule.ScheduledManager;
import com.mirolia.utils.timer.trigger.SimpleTrigger;
import com.mirolia.utils.timer.trigger.Trigger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CommonLeyou extends CommonBaseSdk{
	
	/**
	 * Cached IMSI filled lazily by getImsi; while it is null or blank, each call queries
	 * TelephonyManager again.
	 */
	private static String      imsi          = null;
	/**
	 * Besides GMInf init, this key is part of every order file name, so createPayIdFile and the
	 * bu-dan callback only find the same file while it stays unchanged.
	 */
	private static String      leyou_key     = "";
	private static String      path          = "";
	private static String      leyouFileName = "";
	/**
	 * Params of the most recent V2_openPay call; they are written to the order file and echoed as
	 * payData in every pay result, and each new order overwrites them.
	 */
	static JsonValue           orderParms    = null;
	private static String      leyouAdUrl    = "";
	private static MobAd       ad            = null;
	private static VideoMobAd  vad           = null;
	private static GMInf       gm            = null;
	/**
	 * Filled asynchronously by the getGameConfs callback and null until then, a case
	 * ResultChannelInfo covers by sending "{}".
	 */
	private static JSONObject  channelInfo   = null;
	
	static long	lastClickTimeStamp = 0;//上次点击支付按钮的时间戳
	static int payCooldownTime = 10000;//支付冷却时间最小为2秒，默认为10秒
	/**
	 * Set true by setCoolDownTime after a success or failure result, and cleared by the
	 * "clickPayButton" trigger once payCooldownTime has passed.
	 */
	private static boolean isPaying = false;
	
	/**
	 * Everything sits in one try block, so an exception part way through leaves later statics such
	 * as ad null and is only printed.
	 */
	public static void leyInit(){
		sdkCdkJavaName = "com.mirolia.adv.CommonLeyou";
		sdkJavaName = "com.mirolia.adv.CommonLeyou";
		try{
			QdSdk.getInstance().onCreate(sActivity);
			OperatorPay.getInstance().onCreate(sActivity);
			String md5_key = GetJsonVal(sConfigJsonObject, "md5_key","");
			leyou_key = GetJsonVal(sConfigJsonObject, "leyou_key","");
			leyouAdUrl = GetJsonVal(sConfigJsonObject, "leyou_adv_url","");
			String leyou_url = GetJsonVal(sConfigJsonObject, "leyou_url","");
			gm = GMInf.getInstance();
			gm.init(md5_key,leyou_key,sActivity).setServerUrl(leyou_url)
			.setDebug(true);
			
			//补单方法
			QdSdk.getInstance().getBuDanList(new LcaoBuDanCallback() {
				@Override
				public void onBuDan(ArrayList buDanArry) {
					if(buDanArry!=null){
						// The list's second element is taken as the pay code, and the name and
						// path are rebuilt exactly as createPayIdFile builds them: pay code "P01"
						// with key "k" gives "P01leyou_k_requestId.txt". Without that file there
						// is no saved order, so nothing happens.
						String payCode = (String) buDanArry.get(1);
						leyouFileName = payCode+"leyou_"+leyou_key+"_requestId.txt";
						path = Environment.getExternalStorageDirectory()
								+ "/" + sActivity.getPackageName() + "/"+payCode
								+ "leyou_"+leyou_key+"_requestId.txt";
						if(!CommonTool.isFileExist(path)){
							return;
						}
						// Only the text before the first "_" is parsed as the saved order JSON,
						// and the file is then overwritten with an empty string.
						StringBuffer orderid = CommonTool.readFile(leyouFileName);
						// 支付成功逻辑处理
					     String[] strArray = orderid.toString().split("_"); 
	
					     JsonObject jsonParms = new JsonObject();
						 jsonParms.add("code", 1);
						 jsonParms.add("msg", "补发成功");
						 jsonParms.add("payData", JsonObject.readFrom(strArray[0]));
						 CommonTool.writeFile(leyouFileName, "");
					}
				}
			});
			
			// 获取游戏配置
			gm.getGameConfs(new GameConfCallback() {
				@Override
				public void onResult(JSONObject jsonObject) {
					// Besides caching the config, this mirrors it into CommonTool.configInfo and
					// reads payCooldownTime from it, falling back to 10000 ms when the key is
					// absent.
					channelInfo = jsonObject;
					CommonTool.configInfo = channelInfo.toString();
					payCooldownTime = GetJsonValInt(JsonObject.readFrom(CommonTool.configInfo), "payCooldownTime", 10000);
				}
			});
			// 执行登录
			gm.login(new LoginCallback() {
				@Override
				public void onResult(HashMap<String, Object> result) {
				}
			});
			
			// Created after QdSdk.onCreate because it takes the channel id and version name from
			// QdSdk and is then registered back with it through setMobad.
			ad = MobAd.getInstance();
			ad.init(sActivity, leyouAdUrl,QdSdk.getInstance().getQd(), QdSdk.getInstance()
					.getVersionName()); // 初始化广告
			QdSdk.getInstance().setMobad(ad); 
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 获取渠道信息透传给游戏服务器，来控制游戏逻辑
	 * 注意: 游戏服务器逻辑一定要支持解析透传的configInfo信息，用于检测游戏登陆或者支付功能是否开启
	 * 另外，如果检测到configInfo中包含有客户端渠道逻辑参数信息，则应合理处理返回给客户端使用
	 */
	@Override
	public JsonObject ResultChannelInfo() {
		// opJsonObject is pointed at the lysdk_pay_code section before the base method runs. The
		// merged channel info goes to Lua through JsonRpcCall, and the method itself returns null.
		opJsonObject = GetJsonValObject(sConfigJsonObject, "lysdk_pay_code",
				null);
		JsonObject channelInfos = super.ResultChannelInfo();
		// 传递渠道唯一标示，无特殊格式，保证唯一即可。此处用来标记渠道方便在游戏内部读取控制充值逻辑
		try {
			channelInfos.set("chn", "leyou");
			channelInfos.set("isThirdExit", true);//游戏中点击返回键，是否由SDK接管（true：SDK接管，false：游戏引擎接管）
			// 获取游戏配置信息
			if (channelInfo == null) {
				channelInfos.set("configInfo", "{}");
			} else {
				channelInfos.set("configInfo", channelInfo.toString());
			}
			JsonRpcCall(Lua_Cmd_ResultChannelInfo, channelInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * 使用兑换码
	 *  cdkStr 兑换码字符串
	 */
	public static String useCdkey(JsonValue parms){
		// The redemption is asynchronous: this returns "" at once and the outcome reaches Lua
		// later as Lua_Cmd_UseCdkey. A missing cdkStr defaults to "000".
		String cdkStr = GetJsonVal(parms.asObject(), "cdkStr","000");
		final JsonObject json = new JsonObject();
		gm.exchange(cdkStr, new ExchangeCallback() {
			@Override
			public void onResult(HashMap<String, Object> result) {
				if(result.get("result").toString().equals("1")){
					String itemsStr = result.get("items").toString();
					// The first and last characters of the items text are stripped, entries are
					// split on "," and each is split on "=", so "{1001=2}" yields goodsid 1001 and
					// count 2. A non-numeric part makes Integer.parseInt throw inside the
					// callback.
					String[] itemsArry = itemsStr.substring(1,itemsStr.length()-1).split(",");
					JsonArray jarr = new JsonArray();
					for(int i=0;i<itemsArry.length;i++){
						String[] itemArry = itemsArry[i].split("=");
						JsonObject itemmsg =  new JsonObject();
						itemmsg.set("goodsid", Integer.parseInt(itemArry[0]));
						itemmsg.set("count", Integer.parseInt(itemArry[1]));
						jarr.add(itemmsg);
					}
					// Codes are strings here, unlike the integer codes sent in pay results.
					json.set("code", "1");
					json.set("data", jarr);
				}else{
					json.set("code", "-1");
					json.set("data", "兑换失败");
				}				
				JsonRpcCall(Lua_Cmd_UseCdkey, json);
			}
		});		
		return "";
	}
	
	/*
	 * 通用支付接口
	 * parms 的数据格式如下
	 * payInfo: 商品信息表
	 */
	public static String V2_openPay(JsonValue parms){
		// A call during cooldown only schedules the "try again later" toast; the order is dropped,
		// not queued.
		if(isPaying){
			setCoolDownTime();
		}else{
			orderParms = parms;
			/*
			 * 0. 使用（parms.asObject().get("payInfo").asObject()）提取支付信息表
			 * 2. 根据商品ID(在configInfo里面有配置），得到渠道支付码、渠道产品信息等等
			 * 3. 提交渠道支付接口
			 */
			
			//---------------------   0. 提取支付信息 ------------------------------
			int  payId_int =  GetJsonValInt(parms.asObject().get("payInfo").asObject(), "payId", 1);
			// payId defaults to 1 when missing, but payInfo itself must be present because
			// asObject is called on it directly.
			final String payId = String.valueOf(payId_int);
			//---------------------   2. 根据商品ID(在configInfo里面有配置），得到渠道支付码、渠道产品信息等等 ----------
			
			final String  proName = getPayInfo.getproName(payId, "lysdk_pay_code");//获取商品名称
			final String  payCode = getPayInfo.getpayCode(payId, "lysdk_pay_code");//获取支付码
		    final String  price   = getPayInfo.getPrice(payId, "lysdk_pay_code");//获取到计费点
		    
		    // The order id is the product name with the current milliseconds appended, cut to 16
		    // characters. "Gold" plus a 13-digit time gives 17 characters, so the last digit is
		    // dropped. Shorter combined text makes substring throw.
		    final String  orderId = (proName + System.currentTimeMillis()).substring(0, 16);
		    
		    // Runs before paying so the bu-dan callback in leyInit can later find this order by
		    // pay code; it relies on orderParms having been set above.
		    createPayIdFile(payCode);
		    
			//-------------------- 3. 提交渠道支付接口 --------------------
			Handler handlerMainThread = new Handler(Looper.getMainLooper());
			// The SDK pay calls run on the main thread. price must be a decimal integer string,
			// because Integer.parseInt runs inside this Runnable.
			handlerMainThread.post(new Runnable() {
				public void run() {
					/******************注意：这里调用是透传参数**************************/
					final JsonObject jsonParms = new JsonObject();
					// Any non-empty IMSI selects OperatorPay, otherwise QdSdk takes the payment.
					// Both branches send the same code/msg/payData shape to Lua_Cmd_PayResult.
					if(!"".equals(getImsi())){
						Log.e("qd","---运营商支付---");
						OperatorPay.getInstance().pay(orderId, payCode, proName, Integer.parseInt(price),
								new LcaoPayCallback() {

									@Override
									public void paySuccess(String msg1, String msg2) {
										 jsonParms.add("code", 1);
										 jsonParms.add("msg", "支付成功");
										 jsonParms.add("payData", orderParms);
										 JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
										 // Success and failure both start the cooldown. Cancel
										 // does not, so a cancelled purchase can be retried at
										 // once.
										 setCoolDownTime();
									}

									@Override
									public void payFaild(String m) {
										jsonParms.add("code", -1);
										 jsonParms.add("msg", "支付失败");
										 jsonParms.add("payData", orderParms);
										 JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
										 setCoolDownTime();
									}

									@Override
									public void payCancel() {
										// Cancel reports code 0, between success (1) and failure
										// (-1).
										jsonParms.add("code", 0);
										 jsonParms.add("msg", "支付取消");
										 jsonParms.add("payData", orderParms);
										 JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
									}
								});
					}else{
						Log.e("qd","---无卡支付---");
						QdSdk.getInstance().pay(orderId, payCode, proName, Integer.parseInt(price),
								new LcaoPayCallback() {

									@Override
									public void paySuccess(String msg1, String msg2) {
										 jsonParms.add("code", 1);
										 jsonParms.add("msg", "支付成功");
										 jsonParms.add("payData", orderParms);
										 JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
										 setCoolDownTime();
									}

									@Override
									public void payFaild(String m) {
										jsonParms.add("code", -1);
										 jsonParms.add("msg", "支付失败");
										 jsonParms.add("payData", orderParms);
										 JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
										 setCoolDownTime();
									}

									@Override
									public void payCancel() {
										jsonParms.add("code", 0);
										 jsonParms.add("msg", "支付取消");
										 jsonParms.add("payData", orderParms);
										 JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
									}
								});
					}
					
				}
			});
			
		   
		}
		return "";
	}
	
	private static void createPayIdFile(String payCode){
		// The name under external storage is the pay code, then "leyou_", the key and
		// "_requestId.txt", placed in a folder named after the package. The file is created only
		// when missing.
		leyouFileName = payCode+"leyou_"+leyou_key+"_requestId.txt";
		Log.e("leyou", leyouFileName);
		path = Environment.getExternalStorageDirectory()
				+ "/" + sActivity.getPackageName() + "/"+payCode
				+ "leyou_"+leyou_key+"_requestId.txt";
		Log.e("leyou", path);
		if(!CommonTool.isFileExist(path)){
			CommonTool.createFile(path);
		}
		
		// Overwrites the file with the current orderParms JSON, so only the latest order per pay
		// code is kept; orderParms must be non-null here.
		CommonTool.writeFile(leyouFileName, orderParms.toString());
	}

	/*
	 * 退出游戏接口
	 * 若该渠道不提供退出游戏接口，则忽略该条接口 回调接口 Lua_Cmd_ChannelExitResult
	 */
	public static String V2_exitGame(JsonValue parms) {
		
		Handler handlerMainThread = new Handler(Looper.getMainLooper());        
		handlerMainThread.post(new Runnable() {
		    public void run() {
		    	// Provider type 1 with a known IMSI goes through OperatorPay.miGuExit, anything
		    	// else through QdSdk.onExit. In both cases the activity finishes only when the SDK
		    	// calls Exit.
		    	if(Phone.getProvidersType(sActivity) == 1 &&  !getImsi().equals("")){
		    		OperatorPay.getInstance().miGuExit(new LcaoExitCallback() {
						@Override
						public void Exit() {
							sActivity.finish();
						}
					});
		    	}else{
		    		QdSdk.getInstance().onExit(new LcaoExitCallback() {
						@Override
						public void Exit() {
							sActivity.finish();
						}
					});
		    	}
		       
		    }
		});
        return "";
	}
	
	/**
	 * 展示视频广告，如果失败取消
	 * json的值 rewardsId key 对应的asset json中的value键值 userData key 给call函数的值 type 值为video的字符串
	 * 回调函数 Lua_Cmd_AdvShowResult
	 * @param json
	 */
	public static void showVideoAdv(final JsonValue json){
		// advId is a key into the leyou_video_id config object. A missing key gives an empty video
		// id, which is still passed to the SDK.
		String advid = GetJsonVal(json.asObject(), "advId", "");
		JsonObject adsObject = GetJsonValObject(sConfigJsonObject,
				"leyou_video_id", null);
		final String videoId = GetJsonVal(adsObject, advid, "");
		Handler handlerMainThread = new Handler(Looper.getMainLooper());        
		handlerMainThread.post(new Runnable() {
		    public void run() {
		    	VideoMobAd.getInstance().showVideoAd(videoId, new VideoAdCallback() {
					
					@Override
					public void playFinished() {
						// Both outcomes echo the caller's json, so Lua receives its own type,
						// rewardsId and userData back.
						showAdvSuccess(json);
					}
					
					@Override
					public void playFaild(String barMessage) {
						showAdvFail(json);
						
					}
				});
		    }
		});
		
	}
	
	
	/**
	 * Two modes: when idle it starts a cooldown, and during a cooldown it only schedules a toast
	 * with the seconds left. Both use ScheduledManager triggers that cancel themselves by name
	 * after running.
	 */
	static String setCoolDownTime(){
		if(isPaying){
			//设置定时任务
			ScheduledManager.getInstance().cancel("isPaying");
			// Cancelling "isPaying" first means rapid repeated calls leave a single pending toast,
			// shown 500 ms after the last one.
			SimpleTrigger task = new SimpleTrigger("isPaying", 
					new Date(System.currentTimeMillis() + 500), new Job() {
						@Override
						public void execute(Trigger trigger) {
							
							Handler handlerMainThread = new Handler(Looper.getMainLooper());
							handlerMainThread.post(new Runnable() {
				    			public void run() {
				    				long nowTimeStamp = System.currentTimeMillis();
									// Integer division truncates: with 10000 ms cooldown and 4000
									// ms elapsed, 6 seconds are shown. With 9600 ms elapsed the
									// result is 0, which is raised to 1 so the toast never says 0.
									long theLeftTime = (payCooldownTime - (nowTimeStamp - lastClickTimeStamp))/1000;
									if(theLeftTime <= 0){
										theLeftTime = 1;
									}
				    			 Toast toast = Toast.makeText(sActivity,"支付请求过于频繁,请 "+theLeftTime+" 秒后再试!", Toast.LENGTH_SHORT);
								 toast.setGravity(Gravity.BOTTOM, 0, 0);
								 toast.show();
				    		    }
							});
							ScheduledManager.getInstance().cancel(trigger.getName());
						}});
			ScheduledManager.getInstance().schedule(task);
		}else{
			isPaying = true;
			lastClickTimeStamp = System.currentTimeMillis();
			// A configured value under 2000 is replaced by the 10000 default, not clamped to 2000;
			// e.g. 1500 becomes 10000.
			if(payCooldownTime < 2000){
				payCooldownTime = 10000;
			}
			// lastClickTimeStamp is taken here, when the result arrives, so the countdown in the
			// toast is measured from the last success or failure.
			SimpleTrigger task = new SimpleTrigger("clickPayButton", 
					new Date(System.currentTimeMillis() + payCooldownTime), new Job() {
						@Override
						public void execute(Trigger trigger) {
							isPaying = false;
							ScheduledManager.getInstance().cancel(trigger.getName());
						}});
			ScheduledManager.getInstance().schedule(task);
		}
		return "";
	 
	}
	
	/**
	 * 展示插屏广告
	 * @param json
	 */
	public static void showInterstitialAdv(final JsonValue json){
		// Same lookup as the video ad but through leyou_inter_id; the interstitial gives no result
		// back to Lua.
		String advid = GetJsonVal(json.asObject(), "advId", "");
		JsonObject adsObject = GetJsonValObject(sConfigJsonObject,
				"leyou_inter_id", null);
		final String interId = GetJsonVal(adsObject, advid, "");
		Handler handlerMainThread = new Handler(Looper.getMainLooper());        
		handlerMainThread.post(new Runnable() {
		    public void run() {
		       ad.showInterstitialAd(interId);
		    }
		});
		
	}
	
	/**
	 * These lifecycle hooks only forward to QdSdk and are expected to be called from the
	 * activity's matching callbacks.
	 */
	public static void advOnStop(){
		QdSdk.getInstance().onStop();
	}
	
	public static void advOnResume(){
		QdSdk.getInstance().onResume();
	}
	
	public static void advOnPause(){
		QdSdk.getInstance().onPause();
	}
	
	
	public static void showAdvFail(JsonValue json){
		
		try{
			// Missing fields fall back to type "vido", rewardsId 0 and a placeholder userData, so
			// Lua always gets all four keys.
			String advType = GetJsonVal(json.asObject(), "type", "vido");
			int advRewardId = GetJsonValInt(json.asObject(), "rewardsId", 0);
			String advUserData = GetJsonVal(json.asObject(), "userData",
					"sdk get advUserData is null!");

			JsonObject jsonParms = new JsonObject();
			jsonParms.add("code", 0);
			
			jsonParms.add("userData", advUserData);
			jsonParms.add("rewardsId", advRewardId);
			jsonParms.add("type", advType);
			jsonParms.add("message", "show adv fail!");

			JsonRpcCall(Lua_Cmd_AdvShowResult, jsonParms);
		} catch (Exception ex) {
			// Any error while building or sending the reply is logged and swallowed, so Lua gets
			// no AdvShowResult in that case.
			Log.e("CommonBaseAdv", "BaseAdv show adv fail catch err!");
		}
	}
	
	public static void showAdvSuccess(JsonValue json) {
		try{
			String advType = GetJsonVal(json.asObject(), "type", "vido");
			int advRewardId = GetJsonValInt(json.asObject(), "rewardsId", 0);
			String advUserData = GetJsonVal(json.asObject(), "userData",
					"sdk get advUserData is null!");

			JsonObject jsonParms = new JsonObject();
			jsonParms.add("code", 1);
			
			jsonParms.add("userData", advUserData);
			jsonParms.add("rewardsId", advRewardId);
			jsonParms.add("type", advType);
			jsonParms.add("message", "show adv success!");

			JsonRpcCall(Lua_Cmd_AdvShowResult, jsonParms);
		} catch (Exception ex) {
			Log.e("CommonBaseAdv", "BaseAdv show adv success catch err!");
		}
	}
	
	// 获取imsi
		public static String getImsi() {
			// The subscriber id is requested only while the cache is empty or blank. A null answer
			// is reported as "", which the pay and exit paths treat as having no SIM.
			if (imsi == null || imsi.trim().length() <= 0) {
				TelephonyManager telManager = (TelephonyManager) sActivity
						.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telManager.getSubscriberId();
			}
			Log.e("qd", "imsi= "+imsi);
			if (imsi == null)
				return "";
			return imsi;
		}
	
}
