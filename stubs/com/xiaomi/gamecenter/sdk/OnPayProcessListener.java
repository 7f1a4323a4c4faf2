// Stand-in for the Xiaomi game center SDK's pay listener (see README, "Stand-ins").
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	/** code 0: paid, -18003: failed, -18004: cancelled, -18006: bought already */
	void finishPayProcess(int code);
}
