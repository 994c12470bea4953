/*
 * Base class for the library's tests. It starts one dispatcher server, points the library at it,
 * writes dispatcher JSON for the placement, and builds factories whose callbacks all land in a
 * Recorder. Tests drive the asynchronous library by running the main looper in short steps through
 * waitFor and read callbacks in order with next(). Downloads are detected through the debug log,
 * so debug mode is switched on for every test and the log is cleared before each wait.
 */
package com.soltebex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.soltebex.global.MNGConstants;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeCollectionListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.util.MNGSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import dispatcher.DispatcherServer;
import standin.StandIn;

/**
 * Runs the library under Robolectric against the dispatcher server and the ad SDK stand-ins of
 * stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediationTestCase {

	static final String APP_ID = "test-app";
	/**
	 * The placement that the dispatchers serve, the one the example's layout names.
	 */
	static final String PLACEMENT = "home-banner";
	/**
	 * Each network's required params as JSON members, inserted by dispatcher() into that network's
	 * params object.
	 */
	static final Map<String, String> PARAMS = new HashMap<String, String>();
	static {
		PARAMS.put("dfp", "\"unitId\":\"dfp-unit\"");
		PARAMS.put("fb", "\"placementId\":\"fb-placement\"");
		PARAMS.put("mngperf", "\"s\":\"mngperf-id\"");
		PARAMS.put("norviNex", "\"sdkToken\":\"norvinex-token\",\"secretKey\":\"secret\"");
		PARAMS.put("smartAdServer", "\"siteId\":\"1\",\"pageId\":\"2\",\"formatId\":\"3\"");
	}

	/**
	 * Static and created on first use, so later tests reuse the same server and folder.
	 */
	static DispatcherServer server;
	static File folder;

	Context context;
	final Recorder recorder = new Recorder();
	/**
	 * Index of the next event next() returns; JUnit makes a new instance for each test, so it
	 * starts at 0 every time.
	 */
	int read;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			folder = Files.createTempDirectory("dispatchers").toFile();
			server = new DispatcherServer(folder);
		}
		// Set for every test so the library's requests reach the local server.
		MNGConstants.WebService.BASE_URL = server.baseUrl();
		context = RuntimeEnvironment.getApplication();
		// The mngperf tests expect this android id as the user id.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
		SolteBexFactory.setDebugModeEnabled(true);
	}

	@After
	public void resetStandIns() {
		// Restores every network's answer to fill and zeroes the counters that tests compare
		// against.
		StandIn.dfp = StandIn.fb = StandIn.smartAdServer = StandIn.mngperf = StandIn.norviNex = StandIn.Answer.FILL;
		StandIn.shows = StandIn.clicks = 0;
	}

	/**
	 * Serves the placement with the given refresh rate and capping and the networks in priority
	 * order, each given as its name, optionally followed by a comma and more params.
	 */
	static void serve(String appId, int refreshRate, int capping, String... networks) throws Exception {
		// Each app id is served from its own file, appId.json, in the server's folder.
		Files.write(new File(folder, appId + ".json").toPath(), dispatcher(refreshRate, capping, networks).getBytes());
	}

	/**
	 * Hands the library a new dispatcher as its cached one, after factory() stored an expiry ahead.
	 */
	void cache(String dispatcher) {
		new MNGSharedPreferences(context).setDispatcher(dispatcher);
		SolteBexFactory.initialize(context, APP_ID);
	}

	static String dispatcher(int refreshRate, int capping, String... networks) {
		StringBuilder adServers = new StringBuilder();
		for (int i = 0; i < networks.length; i++) {
			// Splits at the first comma only, so anything after the name is kept whole and
			// appended after that network's PARAMS.
			String[] network = networks[i].split(",", 2);
			adServers.append(i == 0 ? "" : ",").append('"').append(network[0]).append("\":{\"priority\":")
					.append(i + 1).append(",\"params\":{").append(PARAMS.get(network[0]))
					.append(network.length > 1 ? "," + network[1] : "").append("}}");
		}
		// For dfp then fb, this gives dfp at priority 1 with unitId dfp-unit and fb at priority 2
		// with placementId fb-placement, under placement home-banner.
		return "{\"placements\":[{\"id\":\"" + PLACEMENT + "\",\"refresh-rate\":" + refreshRate
				+ ",\"capping\":" + capping + ",\"adservers\":{" + adServers + "}}]}";
	}

	/**
	 * Initializes the library as an app does and waits until its dispatcher download has ended.
	 */
	void initialize(String appId) {
		ShadowLog.clear();
		SolteBexFactory.initialize(context, appId);
		awaitDownload();
	}

	/**
	 * Waits until a dispatcher download started since the log was last cleared has ended.
	 */
	static void awaitDownload() {
		// A message starting with dispatcherDid marks the end of a download; an unknown app id
		// also logs one, since initialize waits for it there too.
		waitFor(() -> ShadowLog.getLogsForTag("SolteBexFactory").stream()
				.anyMatch(log -> log.msg.startsWith("dispatcherDid")));
	}

	/**
	 * Downloads a dispatcher for the placement with its networks in priority order, and gives a
	 * factory for it that reports to the recorder.
	 */
	SolteBexFactory factory(int refreshRate, int capping, String... networks) throws Exception {
		serve(APP_ID, refreshRate, capping, networks);
		// Clearing the expiry makes initialize download the dispatcher just served rather than
		// keep one cached by an earlier test.
		new MNGSharedPreferences(context).setExpiresDate(null);
		initialize(APP_ID);
		SolteBexFactory factory = new SolteBexFactory(context);
		factory.setPlacementId(PLACEMENT);
		factory.setBannerListener(recorder);
		factory.setInterstitialListener(recorder);
		factory.setNativeListener(recorder);
		factory.setNativeCollectionListener(recorder);
		return factory;
	}

	SolteBexFactory factory(String... networks) throws Exception {
		return factory(0, 0, networks);
	}

	/**
	 * Checks that the create call refuses with no dispatcher, an unknown placement, while busy and
	 * after releaseMemory().
	 */
	void assertRefusals(Predicate<SolteBexFactory> create) throws Exception {
		initialize("unknown-app");
		SolteBexFactory factory = new SolteBexFactory(context);
		// The log is cleared after initialize so that awaitDownload below waits for the download
		// setPlacementId starts.
		ShadowLog.clear();
		factory.setPlacementId(PLACEMENT);
		assertFalse(create.test(factory));
		awaitDownload();

		factory = factory("dfp");
		factory.setPlacementId("unknown-placement");
		assertFalse(create.test(factory));

		factory.setPlacementId(PLACEMENT);
		// A second call right after a successful one is refused as busy, and after releaseMemory
		// the factory refuses as well.
		assertTrue(create.test(factory));
		assertFalse(create.test(factory));
		factory.releaseMemory();
		assertFalse(create.test(factory));
	}

	/**
	 * Waits for the callback after the last one that this gave, and gives it.
	 */
	Object next() {
		int n = read++;
		waitFor(() -> recorder.events.size() > n);
		return recorder.events.get(n);
	}

	/**
	 * Runs the main looper, as the app's would run, until the condition holds.
	 */
	static void waitFor(BooleanSupplier condition) {
		// Each turn advances the main looper 10 ms and sleeps 10 ms of real time, so posted work
		// and background downloads both progress; after 10 s the wait fails with timed out.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Records every callback the library makes, in order: views, native objects, collections,
	 * exceptions, and the names of the interstitial callbacks.
	 */
	static class Recorder implements MNGBannerListener, MNGInterstitialListener, MNGNativeListener,
			MNGNativeCollectionListener {
		/**
		 * Copy-on-write lets the test thread read while callbacks add events.
		 */
		final List<Object> events = new CopyOnWriteArrayList<Object>();

		public void bannerDidLoad(View banner) {
			events.add(banner);
		}

		public void bannerDidFail(Exception e) {
			events.add(e);
		}

		public void interstitialDidLoad() {
			events.add("interstitialDidLoad");
		}

		public void interstitialDidFail(Exception e) {
			events.add(e);
		}

		public void interstitialDisappear() {
			events.add("interstitialDisappear");
		}

		public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
			events.add(nativeObject);
		}

		public void nativeObjectDidFail(Exception e) {
			events.add(e);
		}

		public void nativeAdCollectionDidLoad(ArrayList<MNGNativeObject> nativeObjectCollection) {
			events.add(nativeObjectCollection);
		}

		public void nativeAdCollectionDidFail(Exception e) {
			events.add(e);
		}
	}

	/**
	 * Runs the main looper for the given time, as the app's would run.
	 */
	static void idle(long millis) {
		// Measured in real time, not looper time, so background work also runs during the wait.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
