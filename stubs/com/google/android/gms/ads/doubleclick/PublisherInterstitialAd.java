package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): an interstitial that its user closes
 * as soon as it shows.
 */
public class PublisherInterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		StandIn.answer(StandIn.dfp, () -> {
			loaded = true;
			listener.onAdLoaded();
		}, () -> listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL));
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Shows even when nothing has loaded; Google's interstitial then only logs a warning.
		loaded = false;
		StandIn.show(listener::onAdClosed);
	}
}
