/*
 * Called once per recorded order, or once with null when there are none.
 */
package com.vellalia.callback;

import java.util.ArrayList;

/**
 * 补单回调：每个已支付订单为 [orderId, payCode, productName]，没有订单时为 null
 */
public interface LcaoBuDanCallback {
	void onBuDan(ArrayList buDanArry);
}
