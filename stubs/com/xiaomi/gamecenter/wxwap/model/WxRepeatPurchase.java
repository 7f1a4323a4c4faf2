// Stand-in for the Xiaomi WeChat pay SDK's order (see README, "Stand-ins").
package com.xiaomi.gamecenter.wxwap.model;

public class WxRepeatPurchase {
	private String cpOrderId;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setChargeCode(String chargeCode) {
	}
}
