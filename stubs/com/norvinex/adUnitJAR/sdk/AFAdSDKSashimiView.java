package com.norvinex.adUnitJAR.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the norviNex ad SDK (not the real SDK): a sashimi ad is this plain view of the
 * format and size it was asked for; its texts name the SDK token, its URLs are placeholders.
 */
public class AFAdSDKSashimiView extends View {

	public final AFAdSDK.AFAdSDKSashimiFormat format;
	public final AFAdSDK.AFAdSize size;
	private final String apiKey;

	AFAdSDKSashimiView(Context context, String apiKey, AFAdSDK.AFAdSDKSashimiFormat format,
			AFAdSDK.AFAdSize size) {
		super(context);
		this.apiKey = apiKey;
		this.format = format;
		this.size = size;
	}

	public String getAppName() {
		return "app " + apiKey;
	}

	public String getAppCategory() {
		return "category " + apiKey;
	}

	public String getAppTagline() {
		return "tagline " + apiKey;
	}

	public String getCallToActionButtonText() {
		return "install " + apiKey;
	}

	public String getIconURL() {
		return "http://localhost/icon/" + apiKey;
	}

	public List<String> getScreenshotURLs() {
		return Collections.singletonList("http://localhost/screenshot/" + apiKey);
	}

	public Drawable getAssetDrawable(AFAdSDKSashimiAssetBitmap asset) {
		return new ColorDrawable(Color.GRAY);
	}

	/**
	 * A click on the ad, as a click on the view it was registered for hands it on.
	 */
	@Override
	public boolean performClick() {
		StandIn.clicks++;
		return super.performClick();
	}

	public enum AFAdSDKSashimiAssetBitmap {
		AFAdSDKSashimiAssetBitmapAdBadgeLight
	}
}
