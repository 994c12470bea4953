package com.norvinex.adUnitJAR.sdkimpl;

import com.norvinex.adUnitJAR.sdk.AFAdSDK;

/**
 * Stand-in for the norviNex ad SDK (not the real SDK): hands out the one SDK instance.
 */
public class AFSDKFactory {

	private static final AFAdSDK SDK = new AFAdSDK();

	public static AFAdSDK getAFAdSDK() {
		return SDK;
	}
}
