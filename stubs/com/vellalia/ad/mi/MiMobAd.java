// Stand-in for the Xiaomi ad SDK (see README, "Stand-ins").
package com.vellalia.ad.mi;

public class MiMobAd {
	private static final MiMobAd instance = new MiMobAd();

	public static MiMobAd getInstance() {
		return instance;
	}
}
