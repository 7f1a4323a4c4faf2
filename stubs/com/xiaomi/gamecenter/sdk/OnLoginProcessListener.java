// Stand-in for the Xiaomi game center SDK's login listener (see README, "Stand-ins").
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
	/** code 0: logged in */
	void finishLoginProcess(int code, MiAccountInfo info);
}
