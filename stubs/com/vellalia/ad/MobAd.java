// Stand-in for the ad SDK (see README, "Stand-ins"): an interstitial shows as a plain dialog
// that names the ad.
package com.vellalia.ad;

import android.app.Activity;
import android.app.AlertDialog;

public class MobAd {
	private static final MobAd instance = new MobAd();
	private Activity mActivity = null;

	public static MobAd getInstance() {
		return instance;
	}

	public void init(Activity activity, String url, String qd, String ver) {
		mActivity = activity;
	}

	public void setMobAdSdk(Object interstitialSdk, Object videoSdk) {
	}

	public void showInterstitialAd(String adId) {
		new AlertDialog.Builder(mActivity).setTitle("AD").setMessage(adId).show();
	}
}
