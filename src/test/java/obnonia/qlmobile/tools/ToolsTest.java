/*
 * Plain JUnit test that calls the static formatters directly, with no activity or view involved.
 */
package obnonia.qlmobile.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules that the panel's rows do not reach: a price under 1, no decimals, lots of more than one share. */
public class ToolsTest {
	@Test
	public void priceDecimalsAndVolumeByUnit() {
		assertEquals("0.05", ViewTools.getStringByPrice(5, 0, 2));
		assertEquals("1234", ViewTools.getStringByPrice(1234, 0, 0));
		// 1500 shares at 500 per lot gives 3 lots; the market and flag arguments do not change the
		// result.
		assertEquals("3", ViewTools.getVolume(1500, 3, 500, true));
	}
}
