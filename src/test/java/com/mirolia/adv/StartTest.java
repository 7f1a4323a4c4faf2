/*
 * Starts the SDK through the shared test base with a null argument, then checks which channel
 * class it picked, a value read from its config, the reply to a JSON command and the channel info
 * it reports.
 */
package com.mirolia.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirolia.ul.CommonBaseSdk;

import org.junit.Test;

public class StartTest extends SdkTestBase {
	@Test
	public void initSetsUpTheChannelFromItsConfig() {
		start(null);
		assertTrue(CommonBaseSdk.sBaseSDK instanceof CommonLeyou);
		assertEquals("10033", CommonBaseSdk.GetJsonVal(CommonBaseSdk.sConfigJsonObject, "cop_channel_id", ""));
		assertEquals("OK", CommonBaseSdk.JsonAPI("{\"cmd\":\"setVersion\",\"data\":3}"));
		assertEquals("leyou", answer("/c/channelInfoResult").get("chn").asString());
	}
}
