/*
 * Tests banners at xhdpi, where one dp is two pixels. It checks which network's view fills the
 * container and at what size, the targeting each network receives, fall-through on no fill or
 * silence, time-outs, refusals, refresh, capping and logging. Each test gets a dispatcher through
 * factory() and reads the loaded container from the recorder with next(), in the order the library
 * made its callbacks.
 */
package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.sdk.banner.AdView;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKSashimiFormat;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.smartadserver.android.library.SASBannerView;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGGender;
import com.soltebex.util.MNGPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

@Config(qualifiers = "xhdpi")
public class BannerTest extends MediationTestCase {

	/**
	 * Asks for a banner and gives the container view that the listener gets.
	 */
	MNGContainerView banner(SolteBexFactory factory, MNGFrame frame, MNGPreference preference) {
		// The request has started only if createBanner returns true; the container is then the
		// next recorded callback.
		assertTrue(factory.createBanner(frame, preference));
		return (MNGContainerView) next();
	}

	View ad(SolteBexFactory factory, MNGFrame frame, MNGPreference preference) {
		return banner(factory, frame, preference).getChildAt(0);
	}

	@Test
	public void thePriorityOneNetworkFillsAContainerOfTheFrameSize() throws Exception {
		// The 300x250 dp frame doubles to 600x500 pixels, and dfp serves because it has priority 1
		// over fb.
		MNGContainerView container = banner(factory("dfp", "fb"), new MNGFrame(300, 250), null);
		assertTrue(container.getChildAt(0) instanceof PublisherAdView);
		assertEquals(600, container.getLayoutParams().width);
		assertEquals(500, container.getLayoutParams().height);
	}

	@Test
	public void eachNetworkNamedAloneServesABannerOf320x50Dp() throws Exception {
		// Each network is served alone with no frame, so its container takes the 320x50 dp
		// default, 640x100 pixels; networks[i] pairs with views[i].
		String[] networks = { "smartAdServer", "dfp", "fb", "mngperf", "norviNex" };
		Class<?>[] views = { SASBannerView.class, PublisherAdView.class, com.facebook.ads.AdView.class,
				AdView.class, AFAdSDKSashimiView.class };
		for (int i = 0; i < networks.length; i++) {
			MNGContainerView container = banner(factory(networks[i]), null, null);
			assertEquals(networks[i], views[i], container.getChildAt(0).getClass());
			assertEquals(640, container.getLayoutParams().width);
			assertEquals(100, container.getLayoutParams().height);
		}
	}

	@Test
	public void fbAndNorviNexPickTheirFormatFromTheFrameHeight() throws Exception {
		// The fb size steps on the frame height: 89 still gives the 50-high banner, 249 gives the
		// 90-high one, and 250 gives the 250-high rectangle.
		assertEquals(AdSize.BANNER_HEIGHT_50, ((com.facebook.ads.AdView) ad(factory("fb"), new MNGFrame(320, 89), null)).adSize);
		assertEquals(AdSize.BANNER_HEIGHT_90, ((com.facebook.ads.AdView) ad(factory("fb"), new MNGFrame(320, 249), null)).adSize);
		assertEquals(AdSize.RECTANGLE_HEIGHT_250, ((com.facebook.ads.AdView) ad(factory("fb"), new MNGFrame(300, 250), null)).adSize);

		// norviNex takes the minimal format below 250 dp, sized 640x498 pixels from the 320x249
		// frame, and the extended format at 250.
		AFAdSDKSashimiView minimal = (AFAdSDKSashimiView) ad(factory("norviNex"), new MNGFrame(320, 249), null);
		assertEquals(AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal, minimal.format);
		assertEquals(640, minimal.size.width);
		assertEquals(498, minimal.size.height);
		AFAdSDKSashimiView extended = (AFAdSDKSashimiView) ad(factory("norviNex"), new MNGFrame(300, 250), null);
		assertEquals(AFAdSDKSashimiFormat.AFAdSDKSashimiFormatExtended, extended.format);
	}

	@Test
	public void mngperfNeedsTheAdvertisingId() throws Exception {
		// The android id stored by startServer reaches the mngperf view as its user id; once that
		// id is cleared, createBanner refuses.
		assertEquals("device-id", ((AdView) ad(factory("mngperf"), null, null)).userId);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		assertFalse(factory("mngperf").createBanner());
	}

	@Test
	public void preferencesReachTheNetworksRequests() throws Exception {
		MNGPreference preference = new MNGPreference();
		preference.setAge(30);
		preference.setGender(MNGGender.MNGGenderFemale);
		preference.setLocation(new Location("gps"));

		// Age 30 becomes a birthday 30 x 365 = 10950 days back; gender and the very same Location
		// object are passed on.
		PublisherAdRequest request = ((PublisherAdView) ad(factory("dfp"), null, preference)).request;
		long daysBack = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - request.getBirthday().getTime());
		assertEquals(30 * 365, daysBack);
		assertEquals(PublisherAdRequest.GENDER_FEMALE, request.getGender());
		assertSame(preference.getLocation(), request.getLocation());

		assertSame(preference.getLocation(), ((SASBannerView) ad(factory("smartAdServer"), null, preference)).location);

		// mngperf receives gender as a letter and age exactly as given, so -1 passes through
		// unchanged.
		AdView mngperf = (AdView) ad(factory("mngperf"), null, preference);
		assertEquals("F", mngperf.gender);
		assertEquals(30, mngperf.age);
		preference.setGender(MNGGender.MNGGenderMale);
		preference.setAge(-1);
		mngperf = (AdView) ad(factory("mngperf"), null, preference);
		assertEquals("M", mngperf.gender);
		assertEquals(-1, mngperf.age);
	}

	@Test
	public void aNoFillFallsThroughToTheNextPriorityAndTheLastFailureIsReportedOnce() throws Exception {
		// With no fill from dfp, fb at priority 2 serves. When fb fails too, one exception
		// arrives, and after 300 ms the recorder holds only the first view and that exception.
		StandIn.dfp = StandIn.Answer.NO_FILL;
		SolteBexFactory factory = factory("dfp", "fb");
		assertTrue(ad(factory, null, null) instanceof com.facebook.ads.AdView);

		StandIn.fb = StandIn.Answer.NO_FILL;
		assertTrue(factory.createBanner());
		assertTrue(next() instanceof Exception);
		idle(300);
		assertEquals(2, recorder.events.size());
	}

	@Test
	public void aServerWithEmptyParamsIsPassedOver() throws Exception {
		SolteBexFactory factory = factory("dfp", "fb");
		// Blanking dfp's params leaves dfp with an empty params object, which the library passes
		// over in favour of fb.
		cache(dispatcher(0, 0, "dfp", "fb").replace(PARAMS.get("dfp"), ""));
		assertTrue(ad(factory, null, null) instanceof com.facebook.ads.AdView);
	}

	/**
	 * Measures how long the library takes to leave the first network and deliver dfp's view.
	 */
	long fallThroughMillis(SolteBexFactory factory) {
		long start = System.currentTimeMillis();
		assertTrue(ad(factory, null, null) instanceof PublisherAdView);
		return System.currentTimeMillis() - start;
	}

	@Test
	public void aSilentNetworkIsLeftAfterTheTimeOut() throws Exception {
		// A silent smartAdServer is left after at least 1500 ms by default. Its own timeout of 2
		// overrides the factory's 3, giving 2500 to 3500 ms; without it, the factory's 3 gives at
		// least 3500 ms.
		StandIn.smartAdServer = StandIn.Answer.SILENT;
		assertTrue(fallThroughMillis(factory("smartAdServer", "dfp")) >= 1500);

		SolteBexFactory factory = factory("smartAdServer,\"timeout\":\"2\"", "dfp");
		factory.setTimeOut(3);
		long millis = fallThroughMillis(factory);
		assertTrue(millis + " ms", millis >= 2500 && millis < 3500);

		factory = factory("smartAdServer", "dfp");
		factory.setTimeOut(3);
		assertTrue(fallThroughMillis(factory) >= 3500);
	}

	@Test
	public void createBannerRefusesWithoutDispatcherOrPlacementWhileBusyAndAfterRelease() throws Exception {
		assertRefusals(SolteBexFactory::createBanner);
	}

	@Test
	public void theContainerRefreshesItsBannerUntilItIsDetached() throws Exception {
		// With refresh rate 1, the attached container swaps its only child for a new ad. Once the
		// container is removed, 3 s of looper time plus 300 ms leaves the last child in place.
		MNGContainerView container = banner(factory(1, 0, "dfp"), null, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(container);
		View first = container.getChildAt(0);
		waitFor(() -> container.getChildAt(0) != first);
		assertEquals(1, container.getChildCount());

		((ViewGroup) container.getParent()).removeView(container);
		View last = container.getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		idle(300);
		assertSame(last, container.getChildAt(0));
	}

	@Test
	public void cappingSkipsRoundsAsSelectNextAdapterCountsThem() throws Exception {
		// Capping 3 gives the pattern refuse, serve, refuse, refuse, serve.
		SolteBexFactory factory = factory(0, 3, "dfp");
		assertFalse(factory.createBanner());
		assertTrue(ad(factory, null, null) instanceof PublisherAdView);
		assertFalse(factory.createBanner());
		assertFalse(factory.createBanner());
		assertTrue(ad(factory, null, null) instanceof PublisherAdView);
	}

	@Test
	public void debugModeTurnsTheLibrarysLogOnAndOff() throws Exception {
		SolteBexFactory factory = factory("dfp");
		ShadowLog.clear();
		// The check relies on the library logging under the SolteBexFactory tag only while debug
		// mode is on.
		SolteBexFactory.setDebugModeEnabled(false);
		ad(factory, null, null);
		assertTrue(ShadowLog.getLogsForTag("SolteBexFactory").isEmpty());
		SolteBexFactory.setDebugModeEnabled(true);
		ad(factory, null, null);
		assertFalse(ShadowLog.getLogsForTag("SolteBexFactory").isEmpty());
	}
}
