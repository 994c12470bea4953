/*
 * Tests native ads: the texts, URLs, badge and click handling of fb and norviNex ads, and
 * fall-through to the next network. It also tests collections, which deliver the ads that filled
 * in one callback, or one failure, and stop without a callback on releaseMemory.
 */
package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

public class NativeTest extends MediationTestCase {

	MNGNativeObject nativeObject(SolteBexFactory factory) {
		assertTrue(factory.createNative());
		return (MNGNativeObject) next();
	}

	/**
	 * Checks the texts and URLs of the network's native ad, its missing star rating, and that a
	 * click on the view registered for it reaches the ad.
	 */
	MNGNativeObject assertServed(String network, String... texts) throws Exception {
		MNGNativeObject ad = nativeObject(factory(network));
		// The order is title, social context, body, call to action, icon URL and cover URL,
		// matched against texts in the same order.
		assertEquals(Arrays.asList(texts), Arrays.asList(ad.getTitle(), ad.getSocialContext(), ad.getBody(),
				ad.getCallToAction(), ad.getAdIconUrl(), ad.getAdCoverImageUrl()));
		assertEquals(-1, ad.getStarRating(), 0);
		View view = new View(context);
		ad.registerViewForInteraction(view);
		// A click on the registered view must raise StandIn.clicks by exactly one.
		int clicks = StandIn.clicks;
		view.performClick();
		assertEquals(clicks + 1, StandIn.clicks);
		return ad;
	}

	@Test
	public void fbAndNorviNexNativeAdsCarryTheServedAdAndItsClicks() throws Exception {
		// fb ads carry no badge, while norviNex ads do.
		assertNull(assertServed("fb", "title fb-placement", "social context fb-placement", "body fb-placement",
				"install fb-placement", "http://localhost/icon/fb-placement", "http://localhost/cover/fb-placement")
				.getBadge());
		assertNotNull(assertServed("norviNex", "app norvinex-token", "category norvinex-token",
				"tagline norvinex-token", "install norvinex-token", "http://localhost/icon/norvinex-token",
				"http://localhost/screenshot/norvinex-token").getBadge());
	}

	@Test
	public void silentAndNoFillNetworksFallThroughAndTheLastFailureIsReportedOnce() throws Exception {
		StandIn.fb = StandIn.Answer.SILENT;
		SolteBexFactory factory = factory("fb", "norviNex");
		assertEquals("app norvinex-token", nativeObject(factory).getTitle());

		// Two events in all: the first ad and one exception.
		StandIn.norviNex = StandIn.Answer.NO_FILL;
		assertTrue(factory.createNative());
		assertTrue(next() instanceof Exception);
		idle(300);
		assertEquals(2, recorder.events.size());
	}

	@Test
	public void aCollectionDeliversTheAdsThatFilledInOneCallback() throws Exception {
		SolteBexFactory factory = factory("fb");
		assertTrue(factory.createNativeCollection(3));
		assertEquals(3, ((List<?>) next()).size());

		// fb turns to no fill after this call, and the collection still delivers the one ad that
		// filled; a third collection finds none and fails with no ads found.
		assertTrue(factory.createNativeCollection(3));
		StandIn.fb = StandIn.Answer.NO_FILL;
		assertEquals(1, ((List<?>) next()).size());

		assertTrue(factory.createNativeCollection(3));
		assertEquals("no ads found", ((Exception) next()).getMessage());
	}

	@Test
	public void aCollectionStillReportsWhenALaterAdFindsNoServer() throws Exception {
		SolteBexFactory factory = factory("fb");
		assertTrue(factory.createNativeCollection(3));
		// Replacing the cached dispatcher with one that has no networks leaves the later ads
		// without a server; the collection still reports its one ad and is no longer busy.
		cache(dispatcher(0, 0));
		assertEquals(1, ((List<?>) next()).size());
		assertFalse(factory.isBusy());
	}

	@Test
	public void releaseMemoryStopsACollectionWithoutACallback() throws Exception {
		SolteBexFactory factory = factory("fb");
		assertTrue(factory.createNativeCollection(2));
		// The remaining ad never answers; releaseMemory during the wait means no callback arrives
		// even after 2 s, and later collections are refused.
		StandIn.fb = StandIn.Answer.SILENT;
		idle(300);
		factory.releaseMemory();
		idle(2000);
		assertTrue(recorder.events.isEmpty());
		assertFalse(factory.createNativeCollection(2));
	}
}
