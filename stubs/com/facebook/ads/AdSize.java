package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): the banner heights served.
 */
public enum AdSize {
	BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
