// Stand-in for the Xiaomi game center SDK's app info (see README, "Stand-ins"); the stand-in needs none of it.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	public void setAppId(String appId) {
	}

	public void setAppKey(String appKey) {
	}
}
