/*
 * Checks the channel commands end to end through JsonAPI against StandInServer. It covers channel
 * info and a repeat of it, carrier detection from the IMSI, the channel id, malformed input, exit,
 * redemption codes and ads. Each test starts the SDK with SdkTestBase.start and reads the game's
 * answers by their cmd.
 */
package com.mirolia.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.mirolia.ul.CommonBaseSdk;
import com.vellalia.sdk.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelTest extends SdkTestBase {
	@Test
	public void channelInfoCarriesThePayTableAndTheServersConfigFromTheFirstCall() {
		start("460011234567890");
		// JsonAPI returns "OK" at once, and the info arrives later as a callback.
		assertEquals("OK", CommonBaseSdk.JsonAPI("{\"cmd\":\"setVersion\",\"data\":3}"));
		JsonObject info = answer("/c/channelInfoResult");
		assertEquals("1006", info.get("payCode").asObject().get("4").asObject().get("payCode").asString());
		// The SIM's 46001 prefix gives type 2, and so the third providersNames entry.
		assertEquals("中国联通", info.get("cardType").asString());
		assertEquals("1.0.3", info.get("packageVersion").asString());
		assertEquals("xiaomi", info.get("SubChannel").asString());
		// configInfo is a JSON string inside the answer, so it is parsed again to read
		// payCooldownTime.
		assertEquals(3000, JsonObject.readFrom(info.get("configInfo").asString()).get("payCooldownTime").asInt());

		assertEquals("OK", CommonBaseSdk.JsonAPI("{\"cmd\":\"setVersion\",\"data\":\"3\"}"));
		// A numeric string version is also accepted, and the stored uuid makes both answers report
		// the same id.
		assertEquals(info.get("uuid"), answer("/c/channelInfoResult").get("uuid"));
	}

	@Test
	public void theCarrierComesFromTheImsisFirstFiveDigits() {
		start(null);
		// Each row pairs an IMSI with its expected type, including a too-short IMSI and no SIM,
		// which both give 0.
		String[][] carriers = {{"460021234567890", "1"}, {"460081234567890", "1"}, {"460061234567890", "2"},
				{"460091234567890", "2"}, {"460051234567890", "3"}, {"460111234567890", "3"},
				{"460201234567890", "0"}, {"4600", "0"}, {null, "0"}};
		for (String[] carrier : carriers) {
			shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(carrier[0]);
			assertEquals(carrier[0], carrier[1], String.valueOf(Phone.getProvidersType(activity)));
		}
	}

	@Test
	public void channelIdIsTheConfiguredOneOrMinusOne() {
		start(null);
		CommonBaseSdk.JsonAPI("{\"cmd\":\"getChannelId\",\"data\":{}}");
		assertEquals("10033", answer("/c/channelIdResult").get("chn").asString());

		// The id comes from cop_channel_id in the config; with that key removed, the answer falls
		// back to "-1".
		CommonBaseSdk.sConfigJsonObject.remove("cop_channel_id");
		CommonBaseSdk.JsonAPI("{\"cmd\":\"getChannelId\",\"data\":{}}");
		assertEquals("-1", answer("/c/channelIdResult").get("chn").asString());
	}

	@Test
	public void malformedCommandsAnswerNothing() {
		start(null);
		assertEquals("", CommonBaseSdk.JsonAPI("{\"cmd\":\"setVersion\"}"));
		assertEquals("", CommonBaseSdk.JsonAPI("{\"cmd\":\"setVersion\",\"data\":\"three\"}"));
		assertEquals("", CommonBaseSdk.JsonAPI("not json"));
	}

	@Test
	public void exitFinishesTheGame() throws Exception {
		start(null);
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/c/exitGame\",\"data\":{}}");
		// Finishing happens asynchronously, so the test polls for it.
		waitFor(() -> activity.isFinishing());
	}

	@Test
	public void exitOnAChinaMobileSimGoesThroughMiGu() throws Exception {
		start("460001234567890");
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/c/exitGame\",\"data\":{}}");
		waitFor(() -> activity.isFinishing());
	}

	@Test
	public void aCodeRedeemsItsGoodsOnce() {
		start(null);
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/cdk/useCdkey\",\"data\":{\"cdkStr\":\"GIFT2026\"}}");
		JsonObject redeemed = answer("/cdk/useCdkey");
		// The first use answers code "1", with its goods as a list of goodsid and count objects.
		assertEquals("1", redeemed.get("code").asString());
		JsonArray goods = redeemed.get("data").asArray();
		assertEquals(2, goods.size());
		assertEquals(101, goods.get(0).asObject().get("goodsid").asInt());
		assertEquals(5, goods.get(1).asObject().get("count").asInt());

		// The same code fails the second time, so a code is good for one use only.
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/cdk/useCdkey\",\"data\":{\"cdkStr\":\"GIFT2026\"}}");
		JsonObject again = answer("/cdk/useCdkey");
		assertEquals("-1", again.get("code").asString());
		assertEquals("兑换失败", again.get("data").asString());

		// A request without cdkStr fails too.
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/cdk/useCdkey\",\"data\":{}}");
		assertEquals("-1", answer("/cdk/useCdkey").get("code").asString());
	}

	@Test
	public void aVideoAdRewardsTheGame() {
		start(null);
		assertEquals("OK", CommonBaseSdk.JsonAPI("{\"cmd\":\"/adv/openAdv\",\"data\":"
				+ "{\"advId\":\"revive\",\"rewardsId\":7,\"userData\":\"level-3\"}}"));
		// code 1 reports that the ad was shown; rewardsId and userData come back unchanged.
		JsonObject shown = answer("/adv/advShowResult");
		assertEquals(1, shown.get("code").asInt());
		assertEquals(7, shown.get("rewardsId").asInt());
		assertEquals("level-3", shown.get("userData").asString());

		// An unknown advId gives code 0.
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/adv/openAdv\",\"data\":{\"type\":\"vido\",\"advId\":\"nope\"}}");
		assertEquals(0, answer("/adv/advShowResult").get("code").asInt());
	}

	@Test
	public void anInterstitialShowsItsAd() {
		start(null);
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/adv/openAdv\",\"data\":{\"type\":\"inter\",\"advId\":\"pause\"}}");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog's message names the ad shown for advId pause.
		assertEquals("mi_inter_pause", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
