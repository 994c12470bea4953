/*
 * Tests how the dispatcher is cached. It is downloaded and stored with an expiry on first start,
 * reused while unexpired, downloaded again once expired, and nothing is stored for an unknown app
 * id.
 */
package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltebex.global.MNGConstants;
import com.soltebex.util.MNGSharedPreferences;
import com.soltebex.util.MNGUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DispatcherTest extends MediationTestCase {

	static final String CACHED = "{\"placements\":[]}";

	/**
	 * Stores CACHED with an expiry the given milliseconds from now; a negative value makes it
	 * already expired.
	 */
	MNGSharedPreferences cache(long expiresInMillis) {
		MNGSharedPreferences preferences = new MNGSharedPreferences(context);
		preferences.setDispatcher(CACHED);
		preferences.setExpiresDate(new SimpleDateFormat(MNGConstants.DATE_FORMAT_KEY, Locale.ENGLISH)
				.format(new Date(System.currentTimeMillis() + expiresInMillis)));
		return preferences;
	}

	/**
	 * Matches a whole log message under the library's tag, not a prefix.
	 */
	boolean logged(String message) {
		return ShadowLog.getLogsForTag("SolteBexFactory").stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void firstStartDownloadsAndCachesTheDispatcherWithItsExpiry() throws Exception {
		serve(APP_ID, 30, 0, "dfp");
		initialize(APP_ID);
		MNGSharedPreferences preferences = new MNGSharedPreferences(context);
		assertTrue(preferences.getDispatcher().contains("dfp-unit"));
		assertTrue(MNGUtils.getDate(preferences.getExpiresDate()).after(new Date()));
	}

	@Test
	public void anUnexpiredCachedDispatcherIsUsedWithoutARequest() throws Exception {
		serve(APP_ID, 30, 0, "dfp");
		MNGSharedPreferences preferences = cache(60000);
		SolteBexFactory.initialize(context, APP_ID);
		// No download is expected, so there is nothing to await; the test waits half a second,
		// then checks that no run message was logged and the cached text is untouched.
		sleep(500);
		assertFalse(logged("run"));
		assertEquals(CACHED, preferences.getDispatcher());
	}

	@Test
	public void anExpiredDispatcherIsDownloadedAgainAtStartAndOnSetPlacementId() throws Exception {
		serve(APP_ID, 30, 0, "dfp");
		MNGSharedPreferences preferences = cache(-60000);
		initialize(APP_ID);
		assertTrue(preferences.getDispatcher().contains("dfp-unit"));

		// Expiring the cache again and clearing the log lets awaitDownload see the download that
		// setPlacementId starts.
		cache(-60000);
		ShadowLog.clear();
		new SolteBexFactory(context).setPlacementId(PLACEMENT);
		awaitDownload();
		assertTrue(preferences.getDispatcher().contains("dfp-unit"));
	}

	@Test
	public void anUnknownAppIdCachesNothing() {
		initialize("unknown-app");
		assertTrue(logged("wrong appId"));
		MNGSharedPreferences preferences = new MNGSharedPreferences(context);
		assertNull(preferences.getDispatcher());
		assertNull(preferences.getExpiresDate());
	}
}
