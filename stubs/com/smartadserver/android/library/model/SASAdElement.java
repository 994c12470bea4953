package com.smartadserver.android.library.model;

/**
 * Stand-in for the Smart AdServer SDK (not the real SDK): the ad that a load served.
 */
public class SASAdElement {
}
