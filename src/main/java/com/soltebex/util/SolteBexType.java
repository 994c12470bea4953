/*
 * The three ad formats: banner, interstitial and native.
 */
package com.soltebex.util;

/**
 * The ad format an adapter is asked for.
 */
public enum SolteBexType {
	SolteBexTypeBanner, SolteBexTypeInterstitial, SolteBexTypeNative
}
