package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): the callbacks of a banner or an
 * interstitial load.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
