/*
 * Maps the SIM's IMSI to a carrier type from 0 to 3 by its first five digits. No SIM, or an IMSI
 * shorter than five digits, gives 0.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商类型：0 未知或无卡，1 中国移动，2 中国联通，3 中国电信
 */
public class Phone {
	public static int getProvidersType(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi == null || imsi.length() < 5) {
			return 0;
		}
		String mccMnc = imsi.substring(0, 5);
		// Matches a substring of a space-separated list, so "46007" is found in the first list and
		// gives 1.
		if ("46000 46002 46004 46007 46008".contains(mccMnc)) {
			return 1;
		} else if ("46001 46006 46009".contains(mccMnc)) {
			return 2;
		} else if ("46003 46005 46011".contains(mccMnc)) {
			return 3;
		}
		return 0;
	}
}
