// Stand-in for the security check SDK (see README, "Stand-ins"): the check passes, and the
// runnable, when one is given, runs at once.
package cn.google.app;

import android.app.Activity;

public class OkInterface {
	public static void init(Activity activity) {
	}

	public static void checkSecurity(Activity activity, boolean check, Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}
}
