package com.soltebex.listener;

/**
 * Interface about the timer task method
 */
public interface MNGTimeOutListener {

	/**
	 * when time is out without response
	 */
	public void onTimeOut();
}
