// Stand-in for an ad SDK's entry point (see README, "Stand-ins"): it shows nothing.
package com.vjnfz.gjnea.vehq;

import android.app.Activity;

public class M {
	public static void c(Activity activity, Cfg config) {
	}

	public static void ism(Activity activity, String appId, String appSecret) {
	}
}
