package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

import java.util.ArrayList;

/**
 * Interface to do some operation about developers native ad collection
 */
public interface MNGNativeCollectionListener {

	/**
	 * when the native ads of a collection have been loaded
	 */
	public void nativeAdCollectionDidLoad(ArrayList<MNGNativeObject> nativeObjectCollection);

	/**
	 * if no native ad of the collection could be loaded
	 */
	public void nativeAdCollectionDidFail(Exception e);
}
