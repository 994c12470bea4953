package com.adsdk.sdk;

/**
 * Stand-in for the mngperf ad SDK (not the real SDK): the callbacks of a load.
 */
public interface AdListener {

	void adClicked();

	void adClosed(Ad ad, boolean completed);

	void adLoadSucceeded(Ad ad);

	void adShown(Ad ad, boolean succeeded);

	void noAdFound();
}
