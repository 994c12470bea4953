package com.norvinex.adUnitJAR.sdk;

/**
 * Stand-in for the norviNex ad SDK (not the real SDK): the SDK's events.
 */
public interface AFAdSDKEventsDelegate {

	void onModalAdPreDismiss();

	void onModalAdPreDisplay();

	void onInStreamAdAvailable();

	void onLeaveApplication();

	void onModalAdDisplayed();

	void onModalAdDismissed();

	void onModalAdFailedToDisplay(AFAdSDK.AFAdSDKError error);

	void onModalAdAvailable();

	void onEngageSDKInitialized();

	void onAdUnitInitialized();

	void onAdsLoaded();
}
