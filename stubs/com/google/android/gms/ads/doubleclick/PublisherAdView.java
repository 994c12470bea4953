package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import standin.StandIn;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a banner is this plain view, which
 * keeps its last request.
 */
public class PublisherAdView extends View {

	public PublisherAdRequest request;
	private AdListener listener;

	public PublisherAdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; Google's view throws IllegalStateException if loadAd comes before sizes and
	 * unit ID are set.
	 */
	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		this.request = request;
		StandIn.answer(StandIn.dfp, listener::onAdLoaded,
				() -> listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL));
	}

	public void destroy() {
	}
}
