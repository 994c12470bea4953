package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

import standin.StandIn;

/**
 * Stand-in for the Smart AdServer SDK (not the real SDK): an interstitial that shows itself once
 * loaded and that its user closes at once.
 */
public class SASInterstitialView extends SASAdView {

	public SASInterstitialView(Context context) {
		super(context);
	}

	@Override
	protected void loaded() {
		changeState(VIEW_DEFAULT);
		StandIn.show(() -> changeState(VIEW_HIDDEN));
	}
}
