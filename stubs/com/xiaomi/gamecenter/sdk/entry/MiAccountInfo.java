// Stand-in for the Xiaomi game center SDK's account of a logged-in user (see README, "Stand-ins").
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private final long uid;

	public MiAccountInfo(long uid) {
		this.uid = uid;
	}

	public long getUid() {
		return uid;
	}
}
