package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Stand-in for the Smart AdServer SDK (not the real SDK): a banner.
 */
public class SASBannerView extends SASAdView {

	public SASBannerView(Context context) {
		super(context);
	}

	/**
	 * Ignored: this stub banner never refreshes itself.
	 */
	public void setRefreshInterval(int refreshInterval) {
	}
}
