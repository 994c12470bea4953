/*
 * Tests interstitials. A loaded one is shown at once, then its load and close are reported. Every
 * network can serve one, silent and no-fill networks are passed over, and refusals match the other
 * formats.
 */
package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltebex.util.MNGPreference;

import org.junit.Test;

import java.util.Arrays;

import standin.StandIn;

public class InterstitialTest extends MediationTestCase {

	@Test
	public void aLoadedInterstitialIsShownAtOnceThenReportedAndItsCloseToo() throws Exception {
		assertTrue(factory("dfp").createInterstitial());
		assertEquals("interstitialDidLoad", next());
		assertEquals(1, StandIn.shows);
		assertEquals("interstitialDisappear", next());
	}

	@Test
	public void eachNetworkNamedAloneServesOneAndReportsItsClose() throws Exception {
		String[] networks = { "smartAdServer", "dfp", "fb", "mngperf", "norviNex" };
		for (int i = 0; i < networks.length; i++) {
			assertTrue(networks[i], factory(networks[i]).createInterstitial(new MNGPreference()));
			assertTrue(networks[i], Arrays.asList(next(), next()).containsAll(Arrays.asList("interstitialDidLoad", "interstitialDisappear")));
			// StandIn.shows accumulates across the loop because resetStandIns runs only after the
			// test, so network i leaves it at i + 1.
			assertEquals(networks[i], i + 1, StandIn.shows);
		}
		assertTrue(factory("smartAdServer").createInterstitial(false));
		assertTrue(Arrays.asList(next(), next()).containsAll(Arrays.asList("interstitialDidLoad", "interstitialDisappear")));
	}

	@Test
	public void silentAndNoFillNetworksFallThroughAndTheLastFailureIsReportedOnce() throws Exception {
		// dfp never answers and fb has no fill, so mngperf serves. When mngperf fails too, the
		// only new event is one exception, three events in all, and still one show.
		StandIn.dfp = StandIn.Answer.SILENT;
		StandIn.fb = StandIn.Answer.NO_FILL;
		SolteBexFactory factory = factory("dfp", "fb", "mngperf");
		assertTrue(factory.createInterstitial());
		assertEquals("interstitialDidLoad", next());
		assertEquals("interstitialDisappear", next());

		StandIn.mngperf = StandIn.Answer.NO_FILL;
		assertTrue(factory.createInterstitial());
		assertTrue(next() instanceof Exception);
		idle(300);
		assertEquals(3, recorder.events.size());
		assertEquals(1, StandIn.shows);
	}

	@Test
	public void createInterstitialRefusesWithoutDispatcherOrPlacementWhileBusyAndAfterRelease() throws Exception {
		assertRefusals(SolteBexFactory::createInterstitial);
	}
}
