package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a banner size in dp.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * Width and height are dropped in this stub; Google's AdSize keeps them.
	 */
	public AdSize(int width, int height) {
	}
}
