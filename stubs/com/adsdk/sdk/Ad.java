package com.adsdk.sdk;

/**
 * Stand-in for the mngperf ad SDK (not the real SDK): the ad that a load served.
 */
public interface Ad {
}
