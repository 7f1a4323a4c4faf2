/*
 * Connects a script layer to Android and to channel classes loaded by reflection, passing JSON
 * text both ways. init stores the CommonSdk callback and keeps the first Activity. It then reads
 * cConfig.json from assets into sConfigJsonObject, starts CommonChannel and creates sBaseSDK and
 * sCdkClass from class names. Requests arrive at JsonAPI as {"cmd","data"} text; JsonAPI handles
 * setVersion and getChannelId itself and sends the rest to JsonAPIV2, which calls static methods
 * chosen from the cmd path. Replies go out through JsonRpcCall on the main looper, which sends
 * nothing until JsonAPI has run once and set isInit.
 */
package com.mirolia.ul;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.mirolia.utils.TimeOutList;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CommonBaseSdk {
	/**
	 * Set only by onCreate, so the first Activity passed in stays for the process; it is used for
	 * assets, package info, the UUID and the airplane-mode check.
	 */
	public static Activity sActivity = null;
	public static CommonBaseSdk sBaseSDK = null;
	public static int sdkversion = 2;
	public static JsonObject sConfigJsonObject = null;
	public static JsonObject opJsonObject = null;
	public static boolean isInit = false;

    public static CommonBaseSdk sThirdSDK = null;
	public static JsonValue payData = null;
	/**
	 * initSdk creates sBaseSDK from this class name. If it is null or empty, sBaseSDK stays null
	 * and JsonAPI returns "" for every command except setVersion.
	 */
	public static String sdkJavaName = null;
	public static String sdkCdkJavaName = "com.mirolia.ul.CommonCdk";
	public static CommonBaseSdk sCdkClass = null;
	public static boolean isUseDataEye = false;
	public static boolean isThirdExit = true;
	public static String isCloseNet3 = "0";

	/**
	 * The Lua_Cmd_ values are the cmd names that JsonRpcCall sends back; a reply named
	 * Lua_Cmd_PayResult is dropped while airplane mode is on.
	 */
	public static String Lua_Cmd_GameExit = "/c/exitGame";
	public static String Lua_Cmd_PayResult = "/c/payResult";
	public static String Lua_Cmd_ResultChannelInfo = "/c/channelInfoResult";
    public static String Lua_Cmd_ResultChannelId = "/c/channelIdResult";
	public static String Lua_Cmd_UseCdkey = "/cdk/useCdkey";
	public static String Lua_Cmd_AdvShowResult = "/adv/advShowResult";

	// Lua 调用 Java 的命令
	public static String Java_Cmd_SetVersion = "setVersion";
	public static String Java_Cmd_GetChannelId  = "getChannelId";
	/**
	 * Split on "/", this becomes "", "c", "openPay", so JsonAPIV2 looks for a static
	 * V2_openPay(JsonValue) on the sBaseSDK class.
	 */
	public static String Java_Cmd_OpenPay = "/c/openPay";
    public static String configFileName = "cConfig.json";

    private static CommonBaseSdk _self = null;

	/**
	 * This lazy instance is separate from sBaseSDK, which initSdk creates by reflection.
	 */
	public static synchronized CommonBaseSdk getInstance() {
		if (_self == null) {
			_self = new CommonBaseSdk();
		}
		return _self;
	}

	/**
	 * Returns null if the class is null, the public method is not found, the call throws (its
	 * cause is printed), or the method returns null or void, so callers cannot tell these cases
	 * apart. A null instance only works for static methods.
	 */
	public static Object executeMethod(Class<?> theClass, Object theInstance,
			String methodName, Class<?>[] parameterTypes, Object[] parameterValues) {
		Object result = null;
		if (theClass != null) {
			try {
				Method theMethod = theClass.getMethod(methodName,
						parameterTypes);
				result = theMethod.invoke(theInstance, parameterValues);
			} catch (final InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (final Throwable e) {
			}

		}
		return result;
	}

	/**
	 * Loads className, looks up a public method named notifyMethodName that takes one String, and
	 * builds an instance with the no-argument constructor; each response forwards the JSON to that
	 * method and returns null. If any of these steps fails, the error is printed and init(act,
	 * notifier) never runs.
	 */
	public static void init(final Activity act, final String className, final String notifyMethodName) {
        try {
            Class<?> commonSdkClass = Class.forName(className);
            final Method method = commonSdkClass.getMethod(notifyMethodName, new Class<?>[]{String.class});
            final Object obj = commonSdkClass.newInstance();
            CommonSdk notifier = new CommonSdk() {

                @Override
                public String response(String json) {
                    try {
                        method.invoke(obj, new Object[]{json});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            init(act, notifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * The notifier is stored first, so commonSdk is set before anything can call back. The config
	 * file is read before the channel starts; initSdk runs last and creates sBaseSDK.
	 */
	public static void init(final Activity activity, final CommonSdk gameClass) {
		CommonBaseSdk.getInit(gameClass);
		CommonBaseSdk.onCreate(activity);
		try {
			// Reads through sActivity rather than the argument, because onCreate keeps only the
			// first Activity. If the file is missing, sConfigJsonObject keeps its old value and
			// the GetJsonVal helpers fall back to their defaults.
			InputStreamReader reader = new InputStreamReader(sActivity.getAssets().open(configFileName), "UTF-8");
			sConfigJsonObject = JsonObject.readFrom(reader);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonChannel.init();
		CommonBaseSdk.initSdk();
	}
	
	public static void onCreate(final Activity activity) {
		// 只保留第一次传入的 Activity
		if (sActivity == null) {
			sActivity = activity;
		}
	}

	/**
	 * Both named classes are cast to CommonBaseSdk, so they must extend it. A load or cast failure
	 * for sdkJavaName is printed and leaves sBaseSDK null; a failure for the cdk class is
	 * swallowed and leaves sCdkClass null.
	 */
	public static void initSdk() {
        Class<?> cls = null;
        try {
            if (CommonBaseSdk.sdkJavaName != null && !CommonBaseSdk.sdkJavaName.isEmpty()) {
                cls = Class.forName(CommonBaseSdk.sdkJavaName);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (CommonBaseSdk.sdkCdkJavaName != null && !CommonBaseSdk.sdkCdkJavaName.isEmpty() && CommonBaseSdk.sdkCdkJavaName != "NO") {
                sCdkClass = (CommonBaseSdk)Class.forName(CommonBaseSdk.sdkCdkJavaName).newInstance();
            }
        } catch (Exception e){
        }
        try {
            if (cls != null) {
                try {
                    sBaseSDK = (CommonBaseSdk)cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * The callback that JsonRpcCall's posted runnable calls; getInit sets it before anything else
	 * in init.
	 */
	public static CommonSdk commonSdk = null;

    public static void getInit(final CommonSdk gameClass) {
    	commonSdk = gameClass;
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onBackPressed() {

    }

    public static void onStop() {
    }

    public static void onRestart()
    {

    }

    public static void onDestroy()
    {
    }

    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    public static void onPause() {
    }

    public static void onAttachedToWindow(){

    }

    public static void onNewIntent(Intent intent)
    {

    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

	/**
	 * A missing key makes get return null, which throws and gives defVal. A value that is not a
	 * string also fails asString, so {"cop_channel_id":5} yields the default "-1".
	 */
	public static String GetJsonVal(JsonObject jsonObject, String key, String defVal) {
		try {
			JsonValue v = jsonObject.get(key);
			return v.asString();
		} catch (Exception e) {
		}

		return defVal;
	}

	/**
	 * The first try reads a string value ("12" gives 12); the second parses the raw JSON text, so
	 * the number 12 also gives 12. A string like "abc" fails both and returns defVal.
	 */
	public static int GetJsonValInt(JsonObject jsonObject, String key, int defVal) {
		try {
			JsonValue v = jsonObject.get(key);
			String vStr = v.asString();
			return Integer.parseInt(vStr);
		} catch (Exception e) {
		}
		try {
			JsonValue v = jsonObject.get(key);
			String vStr = v.toString();
			return Integer.parseInt(vStr);
		} catch (Exception e) {
		}
		return defVal;
	}
	/**
	 * parseBoolean never throws, so any string value ends the first try ("yes" gives false). A
	 * JSON true fails asString and is read from its text "true"; only a missing key or null object
	 * returns defVal.
	 */
	public static boolean GetJsonValBoolean(JsonObject jsonObject, String key, boolean defVal) {
		try {
			JsonValue v = jsonObject.get(key);
			String vStr = v.asString();
			return Boolean.parseBoolean(vStr);
		} catch (Exception e) {
		}
		try {
			JsonValue v = jsonObject.get(key);
			String vStr = v.toString();
			return Boolean.parseBoolean(vStr);
		} catch (Exception e) {
		}
		return defVal;
	}
	/**
	 * A missing key or a value that is not an object returns defVal.
	 */
	public static JsonObject GetJsonValObject(JsonObject jsonObject, String key, JsonObject defVal) {
		try {
			JsonValue v = jsonObject.get(key);
			return v.asObject();
		} catch (Exception e) {
		}
		return defVal;
	}
    /**
     * Expects {"cmd":...,"data":...}. A missing cmd or data throws inside the try and gives "". An
     * empty data object gets "dataIsNull": true added so handlers can tell it apart.
     */
    public static String JsonAPI(String paramInJson) {
    	isInit = true; //JsonAPI 的调用表示初始化完成了。
        String backStr = "";
        try {
            final JsonObject json = JsonObject.readFrom(paramInJson);
            String cmd = json.get("cmd").asString();

            JsonValue data = json.get("data");
            if (data.toString().equals("{}")) {
                JsonObject _json = data.asObject();
                _json.add("dataIsNull", true);
                data = _json;
            }
            // The answer {"chn": cop_channel_id, or "-1" if absent} goes out later through
            // JsonRpcCall. The command then reaches the else branch, and because the name has no
            // "/", JsonAPIV2 returns "".
            if (cmd.equals(Java_Cmd_GetChannelId)) {
                JsonObject channelInfo = new JsonObject();
                String copChannelId = CommonBaseSdk.GetJsonVal(sConfigJsonObject, "cop_channel_id", "-1");
                channelInfo.add("chn", copChannelId);
				JsonRpcCall(Lua_Cmd_ResultChannelId, channelInfo);
			}

            if (cmd.equals(Java_Cmd_SetVersion)) {
				try {
					// A number 3 parses from its text "3". A JSON string "3" has the text "\"3\"",
					// which fails, so asString is tried. Non-numeric data throws out to the outer
					// catch and returns "" with sdkversion unchanged.
					sdkversion = Integer.parseInt(data.toString());
				} catch (Exception e) {
					sdkversion = Integer.parseInt(data.asString());
				}

				if (sBaseSDK != null) {
					sBaseSDK.ResultChannelInfo();
				}

				return "OK";
            } else {
				if (sBaseSDK == null) {
					backStr = "";
				} else {
					backStr = JsonAPIV2(cmd, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			backStr = "";
		}
		return backStr;
	}

	/*
  	* 按 "/模块/方法" 分发命令：cdk 命令交给 sCdkClass，其余调用 sBaseSDK 的 "V2_" 方法
  	*/
    public static String JsonAPIV2(String cmd, JsonValue data) {
        String backStr = "";
        try {
            // Every dispatched command overwrites payData and is passed to TimeOutList.startCmds;
            // JsonRpcCall passes every reply to endCmds.
            payData = data;
            String[] cmds = cmd.split("/");
			TimeOutList.startCmds(cmd, data);

            // "/cdk/useCdkey" calls a static useCdkey(JsonValue) on the cdk class. A null result
            // falls through to the V2_ lookup below.
            if (cmds.length>=3&&cmds[1].equals("cdk")) {
                if( sCdkClass != null ) {
                    String cdkMethod = cmds[2];
                    Object result = executeMethod(sCdkClass.getClass(), null, cdkMethod, new Class[]{JsonValue.class}, new Object[]{data});
                    if (result != null){
                        return result.toString();
                    }
                }
            }
			if (cmds.length>=3) {
				String sdkMethod = cmds[2];

				// common method
				if (sBaseSDK != null && !sdkMethod.equals("callPhone")) {
					sdkMethod = "V2_" + sdkMethod;

					Object newResult = executeMethod(sBaseSDK.getClass(), null, sdkMethod, new Class[]{JsonValue.class}, new Object[]{data});

					if (newResult != null) {
						return newResult.toString();
					}
				}


				// Reached only when no V2_openAdv returned a value; it returns "OK" whatever
				// CommonChannel.openAdv does.
				if (cmds[2].equals("openAdv")) {
					CommonChannel.openAdv(data);
					return "OK";
				}

            }
        } catch (Exception e) {
        }
         return backStr;
    }

    /**
     * Returns "" without sending anything before the first JsonAPI call. Otherwise it returns "ok"
     * at once and the reply is delivered later on the main thread; the airplane-mode check happens
     * at delivery time.
     */
    public static String JsonRpcCall(final String cmd, final JsonValue dataObj) {
    	if (!isInit){
			return "";
		}
    	
   		TimeOutList.endCmds(cmd, dataObj);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
				// 飞行模式下不回调支付结果
				if(CommonTool.IsAirModeOn(CommonBaseSdk.sActivity) && cmd.equals(Lua_Cmd_PayResult))
				{
					return;
				}

                JsonObject jsonObject = new JsonObject();
                jsonObject.add("cmd", cmd);
                jsonObject.add("data", dataObj);
                if(sdkversion >= 2 && cmd.equals(Lua_Cmd_PayResult)) {
                }
                commonSdk.response(jsonObject.toString());
            }
        });

    	return "ok";
    }
    
    /**
     * parms must be JSON object text. It is parsed here and again in FormatParms, and invalid text
     * throws out of this method before anything is posted.
     */
    public static String JsonRpcCall(final String cmd, final String parms) {
    	if (!isInit){
			return "";
		}
    	
    	TimeOutList.endCmds(cmd, JsonObject.readFrom(parms));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
				// 飞行模式下不回调支付结果
				if(CommonTool.IsAirModeOn(CommonBaseSdk.sActivity) && cmd.equals(Lua_Cmd_PayResult))
				{
					return;
				}
                commonSdk.response(FormatParms(cmd, parms));
            }
        });

    	return "ok";
    }
    
    /**
     * FormatParms("/c/payResult", "{\"code\":0}") gives {"cmd":"/c/payResult","data":{"code":0}}.
     */
    public static String FormatParms(String cmd, String data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("cmd", cmd);
        jsonObject.add("data", JsonObject.readFrom(data));
        return jsonObject.toString();
    }

	public void SDKInit(String parms) {

    }

    /**
     * Returns "" when the package lookup fails or sActivity is null, since the exception is
     * caught.
     */
    public String getVersion() {
        String versionName = "";
        try {
            PackageManager manager = sActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(sActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

   /**
    * payCode is a copy of opJsonObject made by printing and parsing it, or {} when opJsonObject is
    * null. SubChannel comes from channel_name, defaulting to "common". isMoreGame is added only
    * when the flag string equals "true".
    */
   public JsonObject ResultChannelInfo(){
		JsonObject channelInfo = new JsonObject();

       String subChannel = CommonBaseSdk.GetJsonVal(sConfigJsonObject, "channel_name", "common");


	   String payCode_ul = "{}";
	   if (opJsonObject != null){
		   payCode_ul = opJsonObject.toString();
	   }
	   JsonValue payCodeJson = JsonValue.readFrom(payCode_ul);
	   channelInfo.add("payCode", payCodeJson);
	   channelInfo.add("uuid", CommonTool.getUUID(CommonBaseSdk.sActivity));
	   channelInfo.add("sdcardPath", CommonTool.getExternalStoragePath());
	   if (CommonTool.isUlMoreGame.equals("true")){
		   channelInfo.add("isMoreGame", true);
	   }
	   // Called just before CommonTool.cardType is read.
	   CommonTool.getProvidersName(CommonBaseSdk.sActivity);
	   channelInfo.add("cardType", CommonTool.cardType);
	   channelInfo.add("packageVersion", getVersion());
	   channelInfo.add("SubChannel", subChannel);
	   channelInfo.set("isThirdExit", isThirdExit);
       channelInfo.set("isWebView", true);
	   return channelInfo;
	}
	public void revealAdv(JsonValue parms) {
		// 显示广告
	}
}
