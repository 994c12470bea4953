package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): why a load failed.
 */
public class AdError {

	private final String errorMessage;

	/**
	 * Only a message here; the public AdError also carries an error code.
	 */
	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
