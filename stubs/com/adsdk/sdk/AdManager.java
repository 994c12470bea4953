package com.adsdk.sdk;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the mngperf ad SDK (not the real SDK): an interstitial that its user closes as soon
 * as it shows.
 */
public class AdManager implements Ad {

	private AdListener listener;
	private boolean loaded;

	public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation,
			boolean animation) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setMraid(int mraid) {
	}

	public void setGender(String gender) {
	}

	public void setAge(int age) {
	}

	public void setUserId(String userId) {
	}

	public void setClickType(int clickType) {
	}

	public void setInterstitialCloseButton(int closeButton) {
	}

	public void requestAd() {
		StandIn.answer(StandIn.mngperf, () -> {
			loaded = true;
			listener.adLoadSucceeded(this);
		}, listener::noAdFound);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		loaded = false;
		listener.adShown(this, true);
		StandIn.show(() -> listener.adClosed(this, true));
	}

	public void release() {
	}
}
