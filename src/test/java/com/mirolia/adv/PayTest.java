/*
 * Checks the pay command: which billing each SIM type goes through, refusal when a carrier has no
 * pay codes, refusal of a second pay within the cool-down, reissue of a paid order at the next
 * init, and no answer in airplane mode. Each billing library is made paid or unpaid through its
 * static setPaid switch.
 */
package com.mirolia.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eclipsesource.json.JsonObject;
import com.gude.GudeSMSPay;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonTool;
import com.unicom.dcLoader.Utils;
import com.vellalia.sdk.MiGu;
import com.vellalia.sdk.QdSdkBase;
import com.vellalia.sdk.SSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.wxwap.HyWxWapPay;

import cn.egame.terminal.paysdk.EgamePay;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PayTest extends SdkTestBase {
	/**
	 * Formatted with a payId; the answer comes back under /c/payResult.
	 */
	private static final String PAY = "{\"cmd\":\"/c/openPay\",\"data\":{\"payInfo\":{\"payId\":%d}}}";

	/** Pays with this SIM, the cool-down of any earlier pay left out. */
	private JsonObject pay(String imsi, int payId) throws Exception {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		// Resets CommonLeyou's imsi and isPaying by reflection, so the previous pay does not carry
		// over into this one.
		setStatic(CommonLeyou.class, "imsi", null);
		setStatic(CommonLeyou.class, "isPaying", false);
		CommonBaseSdk.JsonAPI(String.format(PAY, payId));
		return answer("/c/payResult");
	}

	@Test
	public void payWithoutSimFailsUnpaidAndSucceedsThroughXiaomi() throws Exception {
		start(null);
		JsonObject unpaid = pay(null, 1);
		assertEquals(-1, unpaid.get("code").asInt());
		// A failed answer still carries the game's payInfo back.
		assertEquals(1, unpaid.get("payData").asObject().get("payInfo").asObject().get("payId").asInt());

		MiCommplatform.setPaid(true);
		assertEquals(1, pay(null, 1).get("code").asInt());
	}

	@Test
	public void eachSimPaysThroughItsOwnBilling() throws Exception {
		start(null);
		// Ten seconds of looper time, followed by polling, lets SSdk finish initialising before
		// any SIM billing is tried.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> SSdk.inited);
		GudeSMSPay.setPaid(true);
		assertEquals("SMS billing covers pay code 1001", 1, pay("460001234567890", 1).get("code").asInt());
		assertEquals("MiGu, unpaid", -1, pay("460001234567890", 2).get("code").asInt());
		MiGu.setPaid(true);
		// 46007 is in Phone's first list as well, so it reaches the same billing as 46000.
		assertEquals(1, pay("460071234567890", 2).get("code").asInt());
		assertEquals("Unicom, unpaid", -1, pay("460011234567890", 2).get("code").asInt());
		Utils.setPaid(true);
		assertEquals(1, pay("460011234567890", 2).get("code").asInt());
		assertEquals("Telecom, unpaid", -1, pay("460031234567890", 2).get("code").asInt());
		EgamePay.setPaid(true);
		assertEquals(1, pay("460031234567890", 2).get("code").asInt());
		assertEquals("no SIM: Xiaomi, unpaid", -1, pay(null, 2).get("code").asInt());
	}

	@Test
	public void aCarrierWithoutPayCodesIsRefused() throws Exception {
		start(null);
		EgamePay.setPaid(true);
		// Removing DX_payCode makes Constant.isTelecomPay false. The type-3 SIM is then refused
		// with a toast, even though its billing is set paid.
		QdSdkBase.mJSONObject.remove("DX_payCode");
		assertEquals(-1, pay("460031234567890", 2).get("code").asInt());
		assertEquals("不支持该运营商支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondPayInsideTheCoolDownIsRefused() throws Exception {
		start(null);
		assertEquals(-1, pay(null, 1).get("code").asInt());
		// The cool-down is timed from here, once the first answer has arrived.
		long answered = System.currentTimeMillis();
		CommonBaseSdk.JsonAPI(String.format(PAY, 1));
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付请求过于频繁"));
		noAnswer("/c/payResult");

		// Sleeps until 3100 ms after that answer, just past the configured 3000 ms
		// payCooldownTime, so the next pay is answered.
		Thread.sleep(Math.max(0, answered + 3100 - System.currentTimeMillis()));
		CommonBaseSdk.JsonAPI(String.format(PAY, 1));
		assertEquals(-1, answer("/c/payResult").get("code").asInt());

		// Setting 1000 directly does not hold: after the next pay the field reads 10000.
		CommonLeyou.payCooldownTime = 1000;
		assertEquals(-1, pay(null, 1).get("code").asInt());
		assertEquals(10000, CommonLeyou.payCooldownTime);
	}

	@Test
	public void aPaidOrderIsReissuedOnceAtTheNextStart() throws Exception {
		start(null);
		HyWxWapPay.setPaid(true);
		CommonBaseSdk.JsonAPI("{\"cmd\":\"/c/openPay\",\"data\":{\"payInfo\":{}}}");
		assertEquals(1, answer("/c/payResult").get("code").asInt());
		// The paid order's payInfo is written to this file in the package folder on external
		// storage.
		String file = "1001leyou_ly33mi_requestId.txt";
		assertEquals("{\"payInfo\":{}}", CommonTool.readFile(file).toString());

		// The next init consumes the stored order and empties the file. A record written by hand
		// with payId 1 is then left in place by another init.
		CommonBaseSdk.init(activity, Game.class.getName(), "onResponse");
		assertEquals("", CommonTool.readFile(file).toString());
		CommonTool.writeFile(file, "{\"payInfo\":{\"payId\":1}}");
		CommonBaseSdk.init(activity, Game.class.getName(), "onResponse");
		assertEquals("{\"payInfo\":{\"payId\":1}}", CommonTool.readFile(file).toString());
	}

	@Test
	public void noPayAnswerInAirplaneMode() throws Exception {
		start(null);
		// Airplane mode is set through Settings.Global, where CommonTool.IsAirModeOn reads it.
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		CommonBaseSdk.JsonAPI(String.format(PAY, 1));
		noAnswer("/c/payResult");
	}
}
