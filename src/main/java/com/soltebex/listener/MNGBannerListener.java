package com.soltebex.listener;

import android.view.View;

/**
 * Interface to do some operation about developers banner
 */
public interface MNGBannerListener {

	/**
	 * when a banner has been loaded
	 */
	public void bannerDidLoad(View banner);

	/**
	 * if we encounter an error to load a banner
	 */
	public void bannerDidFail(Exception e);
}
