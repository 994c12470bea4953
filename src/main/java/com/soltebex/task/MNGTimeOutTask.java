package com.soltebex.task;

import com.soltebex.listener.MNGTimeOutListener;

import java.util.TimerTask;

/**
 * TimerTask that notifies a listener when time is out
 */
public class MNGTimeOutTask extends TimerTask {
	
	private MNGTimeOutListener timeOutListener = null;
	
	/**
	 * @param timeOutListener listener notified on time out
	 */
	public MNGTimeOutTask(MNGTimeOutListener timeOutListener) {
		
		// The listener is kept by reference; it is called on the Timer's own thread.
		this.timeOutListener = timeOutListener;
	}
	
	/**
	 * callback onTimeOut method
	 */
	@Override
	public void run() {
		
		// A task built with a null listener runs and does nothing.
		if (timeOutListener != null) {
			timeOutListener.onTimeOut();
		}
	}
}
