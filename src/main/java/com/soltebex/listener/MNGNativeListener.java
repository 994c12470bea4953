package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

/**
 * Interface to do some operation about developers native ad
 */
public interface MNGNativeListener {

	/**
	 * when a native ad has been loaded
	 */
	public void nativeObjectDidLoad(MNGNativeObject nativeObject);

	/**
	 * if we encounter an error to load a native ad
	 */
	public void nativeObjectDidFail(Exception e);
}
