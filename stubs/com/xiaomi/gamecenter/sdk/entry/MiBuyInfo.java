// Stand-in for the Xiaomi game center SDK's purchase order (see README, "Stand-ins"); the stand-in needs none of it.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
	public void setCpOrderId(String cpOrderId) {
	}

	public void setCpUserInfo(String cpUserInfo) {
	}

	public void setProductCode(String productCode) {
	}

	public void setCount(int count) {
	}
}
