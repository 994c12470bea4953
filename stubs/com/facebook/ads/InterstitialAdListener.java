package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): the callbacks of an
 * interstitial.
 */
public interface InterstitialAdListener extends AdListener {

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
