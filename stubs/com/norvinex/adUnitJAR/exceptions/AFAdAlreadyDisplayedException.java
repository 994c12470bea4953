package com.norvinex.adUnitJAR.exceptions;

/**
 * Stand-in for the norviNex ad SDK (not the real SDK): a modal ad was asked for while one shows.
 */
public class AFAdAlreadyDisplayedException extends Exception {
}
