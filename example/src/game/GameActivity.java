/*
 * Starts the SDK when the activity is created, naming GameNotifier's class and its onResponse
 * method as where answers go.
 */
package game;

import android.app.Activity;
import android.os.Bundle;

import com.mirolia.ul.CommonBaseSdk;

/**
 * The game's activity, as far as the channel SDK sees it: it starts the SDK in onCreate.
 */
public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonBaseSdk.init(this, GameNotifier.class.getName(), "onResponse");
	}
}
