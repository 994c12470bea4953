/*
 * Runs the example activity against a served dispatcher and checks the two banners its layout
 * declares. It also checks that a banner view built without a placement id requests nothing and
 * logs why.
 */
package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.soltebex.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.List;

@Config(qualifiers = "xhdpi")
public class ExampleTest extends MediationTestCase {

	@Test
	public void theExampleShowsBannersOfTheLayoutSizeAtTheTopAndAtTheBottom() throws Exception {
		serve(ExampleActivity.APP_ID, 0, 0, "dfp");
		initialize(ExampleActivity.APP_ID);
		Activity activity = Robolectric.setupActivity(ExampleActivity.class);
		// The content view's first child is the layout; its first and second children hold the top
		// and bottom banners.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup top = (ViewGroup) layout.getChildAt(0);
		ViewGroup bottom = (ViewGroup) layout.getChildAt(1);
		waitFor(() -> top.getChildCount() == 1 && bottom.getChildCount() == 1);
		// The short idle lets layout run, so the sizes below are measured ones.
		idle(100);

		for (ViewGroup bannerView : new ViewGroup[] { top, bottom }) {
			MNGContainerView banner = (MNGContainerView) bannerView.getChildAt(0);
			assertTrue(banner.getChildAt(0) instanceof PublisherAdView);
			// 320x50 dp at xhdpi gives a 640x100-pixel container, and each holder is more than
			// twice as tall, so the banner's position within it is meaningful.
			assertEquals(640, banner.getWidth());
			assertEquals(100, banner.getHeight());
			assertTrue(bannerView.getHeight() > 2 * banner.getHeight());
		}
		// The top banner sits at 0 in its holder, and the bottom banner ends at its holder's
		// bottom edge.
		assertEquals(0, top.getChildAt(0).getTop());
		assertEquals(bottom.getHeight(), bottom.getChildAt(0).getBottom());
	}

	@Test
	public void aBannerViewWithoutPlacementIdRequestsNothing() throws Exception {
		serve(APP_ID, 0, 0, "dfp");
		initialize(APP_ID);
		AttributeSet attributes = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.layout_width, "320dp")
				.addAttribute(android.R.attr.layout_height, "50dp").build();
		ShadowLog.clear();
		Constructor<?> inflated = Class.forName("com.soltebex.view.MNGBannerView")
				.getConstructor(Context.class, AttributeSet.class);
		inflated.setAccessible(true);
		// Only width and height are given, so the view has no placement id; after 300 ms it has no
		// child and exactly one log line explaining why.
		ViewGroup bannerView = (ViewGroup) inflated.newInstance(context, attributes);
		idle(300);
		assertEquals(0, bannerView.getChildCount());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SolteBexFactory");
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg.startsWith("banner_placement_id must be set"));
	}
}
