package com.norvinex.adUnitJAR.sdk;

import android.content.Context;

import com.norvinex.adUnitJAR.exceptions.AFAdAlreadyDisplayedException;

import standin.StandIn;

/**
 * Stand-in for the norviNex ad SDK (not the real SDK): prepare makes ads available unless the
 * stand-in switch says otherwise, and the availability calls answer from that.
 */
public class AFAdSDK {

	private String apiKey;
	private boolean available;
	private boolean modalDisplaying;
	private AFAdSDKEventsDelegate eventsDelegate;

	public AFAdSDK setAPIKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	public AFAdSDK setAPISecret(String apiSecret) {
		return this;
	}

	public void prepare(Context context) {
		available = StandIn.norviNex == StandIn.Answer.FILL;
	}

	public void onStart(Context context) {
	}

	public void onStop() {
	}

	public void unRegisterContext(Context context) {
	}

	public void setEventsDelegate(AFAdSDKEventsDelegate eventsDelegate) {
		this.eventsDelegate = eventsDelegate;
	}

	public boolean isAModalAdOfTypeAvailable(AFAdSDKModalType type) {
		return available;
	}

	public boolean isModalAdDisplayingNow() {
		return modalDisplaying;
	}

	public int numberOfSashimiAdsAvailableForFormat(AFAdSDKSashimiFormat format) {
		return available ? 1 : 0;
	}

	public AFAdSDKSashimiView sashimiViewForFormat(AFAdSDKSashimiFormat format,
			AFAdSizeProvider sizeProvider, Context context) {
		return new AFAdSDKSashimiView(context, apiKey, format, sizeProvider.provideSize());
	}

	public void releaseSashimiView(AFAdSDKSashimiView view) {
	}

	public void cancelAllPendingAdRequests(AFAdSDKModalType type) {
	}

	/**
	 * Shows a modal ad, which its user closes at once.
	 */
	public void requestModalAd(AFAdSDKModalType type, Context context)
			throws AFAdAlreadyDisplayedException {
		if (modalDisplaying) {
			throw new AFAdAlreadyDisplayedException();
		}
		modalDisplaying = true;
		StandIn.show(() -> {
			modalDisplaying = false;
			if (eventsDelegate != null) {
				eventsDelegate.onModalAdDismissed();
			}
		});
	}

	public enum AFAdSDKModalType {
		AFAdSDKModalTypeSushi
	}

	public enum AFAdSDKSashimiFormat {
		AFAdSDKSashimiFormatMinimal, AFAdSDKSashimiFormatExtended
	}

	public enum AFAdSDKError {
	}

	public interface AFAdSizeProvider {
		AFAdSize provideSize();
	}

	public static class AFAdSize {
		public int width;
		public int height;
	}
}
