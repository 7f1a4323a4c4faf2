/*
 * Outcome of a payment: paid with order and pay code, failed with a message, or cancelled.
 */
package com.vellalia.callback;

/**
 * 支付结果回调
 */
public interface LcaoPayCallback {
	void paySuccess(String orderId, String payCode);

	void payFaild(String msg);

	void payCancel();
}
