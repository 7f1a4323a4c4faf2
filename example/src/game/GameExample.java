/*
 * Drives the SDK as a game would under Robolectric and prints each step. run starts StandInServer
 * before the activity, and sets the SIM before setup, so that init finds both in place. It then
 * feeds the command file line by line through JsonAPI. After each command, play advances the main
 * looper alongside real time, so work posted to the looper and work on other threads both get
 * their turn. It reports new toasts and dialogs by comparing them with what it saw last.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mirolia.ul.CommonBaseSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInServer;

/**
 * The example: plays the game's part under Robolectric. It starts the stand-in server, gives the
 * device the SIM of -Dimsi (none: no SIM), starts GameActivity, then sends each line of
 * -Dcommands (default example/commands.txt) through CommonBaseSdk.JsonAPI, printing what it
 * returned and what the game then hears and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	private ActivityController<GameActivity> game;
	/**
	 * Toasts seen so far; a higher shown count means there is a new one to print.
	 */
	private int toasts = 0;
	private AlertDialog dialog = null;

	@Test
	public void run() throws Exception {
		StandInServer.start();
		game = Robolectric.buildActivity(GameActivity.class);
		String imsi = System.getProperty("imsi", "");
		System.out.println("SIM: " + (imsi.isEmpty() ? "none" : imsi));
		// An empty -Dimsi gives a null subscriber id, that is, a device without a SIM.
		shadowOf(game.get().getSystemService(TelephonyManager.class)).setSubscriberId(imsi.isEmpty() ? null : imsi);
		game.setup();
		System.out.println("init done, sBaseSDK: " + CommonBaseSdk.sBaseSDK.getClass().getName());
		// Gives startup work on the looper and on other threads time to run before the first
		// command.
		play(Duration.ofMillis(10500));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt")), StandardCharsets.UTF_8)) {
			// Blank lines and lines starting with # are skipped.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println();
			System.out.println("game sends: " + line);
			System.out.println("JsonAPI returned: \"" + CommonBaseSdk.JsonAPI(line) + "\"");
			play(Duration.ofSeconds(1));
		}
	}

	/** Lets the main looper and its clock run with the real clock, printing what the game shows. */
	private void play(Duration time) throws InterruptedException {
		for (long ms = 0; ms < time.toMillis(); ms += 100) {
			// Each 100 ms step moves the looper clock and sleeps the same real time, so play(1 s)
			// takes ten steps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("game shows toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("game shows dialog: " + shadowOf(dialog).getMessage());
			}
			// Stops early once the SDK has finished the activity, as after an exit command.
			if (game.get().isFinishing()) {
				System.out.println("game activity finished");
				return;
			}
		}
	}
}
