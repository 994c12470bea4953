package com.soltebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.soltebex.global.MNGConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dispatcher.DispatcherServer;
import standin.StandIn;

/**
 * Runs the library under Robolectric against the dispatcher server and the ad SDK stand-ins of
 * stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediationTestCase {

	static final String APP_ID = "test-app";
	static final String PLACEMENT = "P";
	static final Map<String, String> PARAMS = new HashMap<String, String>();
	static {
		PARAMS.put("dfp", "\"unitId\":\"dfp-unit\"");
		PARAMS.put("fb", "\"placementId\":\"fb-placement\"");
		PARAMS.put("mngperf", "\"s\":\"mngperf-id\"");
		PARAMS.put("norviNex", "\"sdkToken\":\"norvinex-token\",\"secretKey\":\"secret\"");
		PARAMS.put("smartAdServer", "\"siteId\":\"1\",\"pageId\":\"2\",\"formatId\":\"3\"");
	}

	static DispatcherServer server;
	static File folder;

	Context context;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			folder = Files.createTempDirectory("dispatchers").toFile();
			server = new DispatcherServer(folder);
		}
		MNGConstants.WebService.BASE_URL = server.baseUrl();
		context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
		SolteBexFactory.setDebugModeEnabled(true);
	}

	@After
	public void resetStandIns() {
		StandIn.dfp = StandIn.fb = StandIn.smartAdServer = StandIn.mngperf = StandIn.norviNex = StandIn.Answer.FILL;
		StandIn.shows = StandIn.clicks = 0;
	}

	/**
	 * Serves the placement P with the given refresh rate and capping and the networks in priority
	 * order, each given as its name, optionally followed by a comma and more params.
	 */
	static void serve(String appId, int refreshRate, int capping, String... networks) throws Exception {
		StringBuilder adServers = new StringBuilder();
		for (int i = 0; i < networks.length; i++) {
			String[] network = networks[i].split(",", 2);
			adServers.append(i == 0 ? "" : ",").append('"').append(network[0]).append("\":{\"priority\":")
					.append(i + 1).append(",\"params\":{").append(PARAMS.get(network[0]))
					.append(network.length > 1 ? "," + network[1] : "").append("}}");
		}
		Files.write(new File(folder, appId + ".json").toPath(), ("{\"placements\":[{\"id\":\"" + PLACEMENT
				+ "\",\"refresh-rate\":" + refreshRate + ",\"capping\":" + capping + ",\"adservers\":{"
				+ adServers + "}}]}").getBytes());
	}

	/**
	 * Initializes the library as an app does and waits until its dispatcher download has ended.
	 */
	void initialize(String appId) {
		SolteBexFactory.initialize(context, appId);
		waitFor(() -> ShadowLog.getLogsForTag("SolteBexFactory").stream()
				.anyMatch(log -> log.msg.startsWith("dispatcherDid")));
	}

	/**
	 * Downloads a dispatcher for the placement P with its networks in priority order.
	 */
	SolteBexFactory factory(String... networks) throws Exception {
		serve(APP_ID, 0, 0, networks);
		initialize(APP_ID);
		SolteBexFactory factory = new SolteBexFactory(context);
		factory.setPlacementId(PLACEMENT);
		return factory;
	}

	/**
	 * Runs the main looper, as the app's would run, until the condition holds.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
