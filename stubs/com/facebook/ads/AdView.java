package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): a banner is this plain view
 * of the size it was asked for.
 */
public class AdView extends View implements Ad {

	public final AdSize adSize;
	private AdListener listener;

	/**
	 * The placement ID is ignored in this stub, unlike the public AdView.
	 */
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		StandIn.answer(StandIn.fb, () -> listener.onAdLoaded(this),
				() -> listener.onError(this, new AdError("No fill")));
	}

	public void destroy() {
	}
}
