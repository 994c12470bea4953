package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): any ad of the SDK.
 */
public interface Ad {
}
