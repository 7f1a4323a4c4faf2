/*
 * Shared set-up for the SDK tests. Every answer the game hears is parsed and appended to answers.
 * answer and noAnswer take answers out by cmd, and waitFor polls a condition, stepping the looper
 * between checks. Tests call start once, then send commands through JsonAPI.
 */
package com.mirolia.adv;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.gude.GudeSMSPay;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonTool;
import com.mirolia.utils.timer.schedule.ScheduledManager;
import com.unicom.dcLoader.Utils;
import com.vellalia.sdk.MiGu;
import com.vellalia.sdk.SSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.wxwap.HyWxWapPay;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the SDK as the game does, with the stand-in server running, and collects what the game
 * hears. Robolectric keeps static fields from one test to the next, so each test starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * Static, so that the Game object created from its class name can reach it.
	 */
	static final ArrayList<JsonObject> answers = new ArrayList<JsonObject>();
	Activity activity;

	/** The game's notifier, named to CommonBaseSdk.init by its class name. */
	public static class Game {
		public void onResponse(String json) {
			answers.add(JsonObject.readFrom(json));
		}
	}

	@Before
	public void startAfresh() throws Exception {
		StandInServer.start();
		answers.clear();
		// Clearing the SDK's statics makes the next init start from nothing, as in a fresh
		// process.
		CommonBaseSdk.sActivity = null;
		CommonBaseSdk.sBaseSDK = null;
		CommonBaseSdk.opJsonObject = null;
		CommonTool.configInfo = "{}";
		setStatic(CommonLeyou.class, "imsi", null);
		setStatic(CommonLeyou.class, "isPaying", false);
		// Named jobs left pending by an earlier test are cancelled so they cannot fire into this
		// one.
		ScheduledManager.getInstance().cancel("clickPayButton");
		ScheduledManager.getInstance().cancel("isPaying");
		SSdk.inited = false;
		// Every billing library starts unpaid, and each test switches on only what it needs.
		MiCommplatform.setPaid(false);
		HyWxWapPay.setPaid(false);
		Utils.setPaid(false);
		EgamePay.setPaid(false);
		MiGu.setPaid(false);
		GudeSMSPay.setPaid(false);
	}

	/** Starts the SDK on a device with this SIM (null: none) and waits for the server's game config. */
	void start(String imsi) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		CommonBaseSdk.init(activity, Game.class.getName(), "onResponse");
		// configInfo leaves "{}" only once the game config has been handled, so every test starts
		// with it loaded.
		waitFor(() -> !CommonTool.configInfo.equals("{}"));
	}

	/** The data of the next answer with this cmd that the game hears. */
	static JsonObject answer(String cmd) {
		waitFor(() -> find(cmd) != null);
		JsonObject answer = find(cmd);
		// Removing the answer lets a later call with the same cmd wait for the next one.
		answers.remove(answer);
		return answer.get("data").asObject();
	}

	static void noAnswer(String cmd) throws Exception {
		// Twenty idles give 2 s of looper time and about 0.4 s of real time for a stray answer to
		// appear.
		for (int i = 0; i < 20; i++) {
			idle();
		}
		assertNull(find(cmd));
	}

	static void waitFor(Callable<Boolean> condition) {
		try {
			// Polls for up to 5 s of real time, idling between checks; an exception from the
			// condition fails the test.
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle()) {
				if (condition.call()) {
					return;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("waited 5 s in vain; the game heard " + answers);
	}

	/** Lets the main looper and its clock run 100 ms, and the real clock 20 ms. */
	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The short real sleep lets background threads, such as HTTP requests and scheduled jobs,
		// make progress.
		Thread.sleep(20);
	}

	private static JsonObject find(String cmd) {
		for (JsonObject answer : answers) {
			// Returns the first match in arrival order, so the oldest answer with this cmd comes
			// first.
			if (answer.get("cmd").asString().equals(cmd)) {
				return answer;
			}
		}
		return null;
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		java.lang.reflect.Field field = cls.getDeclaredField(name);
		// setAccessible lets this write private static fields, such as those of CommonLeyou.
		field.setAccessible(true);
		field.set(null, value);
	}
}
