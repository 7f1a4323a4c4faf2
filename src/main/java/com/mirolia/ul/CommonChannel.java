/*
 * Sets up the channel side after CommonBaseSdk.init has read the config. It reads the screen
 * orientation, marks third-party exit as available and starts the CommonLeyou ad module. It
 * forwards stop, resume and pause to the ad hooks, and openAdv chooses a video or interstitial ad
 * from the request's "type".
 */
package com.mirolia.ul;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.mirolia.adv.CommonLeyou;

public class CommonChannel {

    public static boolean _hasThirdExit = false;
    public static boolean _hasThirdPay = false;
    public static boolean _hasThirdFlash = false;
    public static boolean _hasGamePause = false;
    public static boolean isLandscape = false;

    public static JsonObject json3 = null;
    
    /**
     * 读取不到 IMSI 时返回 true
     */
    public static boolean isOnCard()
    {
        TelephonyManager mTelephonyMgr = (TelephonyManager)
                CommonBaseSdk.sActivity.getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = mTelephonyMgr.getSubscriberId();
        if(imsi == null || imsi.isEmpty())
            return true;
        
        return false;
    }

    public static void init() {
		// A missing config or key gives "", so only the exact value "landscape" sets the flag, and
		// nothing here resets it to false.
		String orientation = CommonBaseSdk.GetJsonVal(CommonBaseSdk.sConfigJsonObject, "screen_orientation", "");
	    if ("landscape".equals(orientation)) {
            isLandscape = true;
        }
        _hasThirdExit = true;

        CommonLeyou.leyInit();
    }

    public static void onBackPressed() {
    }

    public static void onStart() {
    }

    public static void onDestroy() {
    }
    
    public static void onRestart() {
    }
    
    public static void onStop() {
    	CommonLeyou.advOnStop();
    }

    public static void onResume() {
        CommonLeyou.advOnResume();
    }

    public static void onPause() {
        CommonLeyou.advOnPause();
    }

    public static String openAdv(JsonValue jvData) {
        // A missing or non-string "type" falls back to "vido" and shows video; any other string
        // shows an interstitial. jvData must be an object, or asObject throws. The method always
        // returns "".
        String openAdvKey = CommonBaseSdk.GetJsonVal(jvData.asObject(), "type", "vido");
        if (openAdvKey.equals("vido")){
            CommonLeyou.showVideoAdv(jvData);
        }else{
            CommonLeyou.showInterstitialAdv(jvData);
        }
        return "";
    }
}
