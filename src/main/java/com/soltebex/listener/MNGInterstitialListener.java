package com.soltebex.listener;

/**
 * Interface to do some operation about developers interstitial
 */
public interface MNGInterstitialListener {

	/**
	 * when an interstitial has been loaded
	 */
	public void interstitialDidLoad();

	/**
	 * if we encounter an error to load an interstitial
	 */
	public void interstitialDidFail(Exception e);

	/**
	 * when the interstitial has been closed
	 */
	public void interstitialDisappear();
}
