package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): an interstitial that its user
 * closes as soon as it shows.
 */
public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		StandIn.answer(StandIn.fb, () -> {
			loaded = true;
			listener.onAdLoaded(this);
		}, () -> listener.onError(this, new AdError("No fill")));
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/**
	 * Shows even when nothing loaded; the public show returns false in that case.
	 */
	public void show() {
		loaded = false;
		listener.onInterstitialDisplayed(this);
		StandIn.show(() -> listener.onInterstitialDismissed(this));
	}

	public void destroy() {
	}
}
