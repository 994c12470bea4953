package com.soltebex;

import android.content.Context;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeCollectionListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.util.SolteBexType;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

/**
 * Base class for all ad network adapters. Each adapter is an abstraction for
 * managing the lifecycle of a third-party ads SDK.
 */
public class SolteBexAdapter {

    private final static String TAG = SolteBexAdapter.class.getSimpleName();

    protected Object _object;
    protected SolteBexType _adsType;
    protected HashMap<String, String> _parameters;
    protected MNGBannerListener _bannerListener;
    protected MNGInterstitialListener _interstitialListener;
    protected MNGNativeListener _nativeListener;
	protected MNGNativeCollectionListener _nativeCollectionListener;
    protected Context _context;
    protected int _timeOutServer;
    protected int _timeOut;

    /**
     * SolteBexAdapter class constructor stores the passed-in parameters and the
     * context, and reads the server timeout (in seconds) from the "timeout"
     * parameter, or -1 if it is not a valid number.
     *
     * @param parameters
     * @param context
     */
    public SolteBexAdapter(HashMap<String, String> parameters, Context context) {
        _parameters = parameters;
        _context = context;
        // _object is the lock that subclasses synchronize on, so it must exist before any timer
        // callback runs.
        _object = new Object();
        try {
            // Server "timeout" is in seconds and is stored in milliseconds, so "5" becomes 5000. A
            // missing or non-numeric value falls back to -1, which checkOutTimeOutPriority treats
            // as "no server timeout".
            _timeOutServer = Integer.parseInt(_parameters.get("timeout")) * 1000;
        } catch (NumberFormatException nfe) {
            _timeOutServer = -1;
        }
    }

    /**
     * This constructor leaves _parameters null and _timeOutServer at 0, so subclasses built this
     * way must not read parameters, and timeout priority always uses the local _timeOut.
     */
    public SolteBexAdapter(Context context) {
        _context = context;
        _object = new Object();
    }

    /**
     * Each adapter subclass should create the banner view from its third-party
     * ads SDK in createBanner(). If successful, bannerDidLoad() on the banner
     * listener should be invoked with the banner view. If failed,
     * bannerDidFail() on the banner listener should be invoked instead.
     *
     * @param frame
     *            The suggested frame for the banner.
     * @param preference
     *            The preference for this banner ad. The adapter can choose to
     *            use some or all of them
     */
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        // Default returns false to mean this adapter does not support banners. Subclasses override
        // it and return true once a request is started.
        return false;
    }

    public boolean createBanner(MNGFrame frame) {
        return this.createBanner(frame, null);
    }

    public boolean createBanner(MNGPreference preference) {
        return this.createBanner(null, preference);
    }

    public boolean createBanner() {
        return this.createBanner(null, null);
    }

    /**
     * Each adapter subclass can request an interstitial from its third-party
     * ads SDK in createInterstitial(). If successful, interstitialDidLoad() on
     * the interstitial listener should be invoked. If failed,
     * interstitialDidFail() on the interstitial listener should be invoked
     * instead.
     *
     * @param preference
     *            The preference for this interstitial ad. The adapter can choose
     *            to use some or all of them
     * @param displayImmediately
     *            Flag handed to the adapter along with the request.
     */
    protected boolean createInterstitial(MNGPreference preference,
                                         boolean displayImmediately) {
        // Returns false by default, meaning the interstitial format is unsupported.
        return false;
    }

    public boolean createInterstitial(MNGPreference preference) {
        return this.createInterstitial(preference, false);
    }

    protected boolean createInterstitial(boolean displayImmediately) {
        return this.createInterstitial(null, displayImmediately);
    }

    public boolean createInterstitial() {
        return this.createInterstitial(null, false);
    }

    public boolean createNative(MNGPreference preference) {
        return false;
    }

    public boolean createNative() {
        return this.createNative(null);
    }

    public boolean createNativeCollection(int numberofAds, final MNGPreference preference) {
        // Both collection overloads return false, and neither one delegates to the other, so a
        // subclass must override each one it wants to support.
        return false;
    }

    public boolean createNativeCollection(int numberofAds) {
        return false;
    }

    /**
     * Clears the listeners and the context held by the adapter.
     */
    public void releaseMemory() {
        _bannerListener = null;
        _interstitialListener = null;
        _nativeListener = null;
		_nativeCollectionListener = null;
        _context = null;
    }

    /**
     * Setter for Banner Listener
     *
     * @param bannerListener
     */
    public void setBannerListener(MNGBannerListener bannerListener) {
        _bannerListener = bannerListener;
    }

    /**
     * Setter for Interstitial Listener
     *
     * @param interstitialListener
     */
    public void setInterstitialListener(
            MNGInterstitialListener interstitialListener) {
        _interstitialListener = interstitialListener;
    }

    /**
     * Setter for Native Listener
     *
     * @param nativeListener
     */
    public void setNativeListener(MNGNativeListener nativeListener) {
        _nativeListener = nativeListener;
    }

	/**
     * Setter for Native Collection Listener
     *
     * @param nativeCollectionListener
     */
    public void setNativeCollectionListener(MNGNativeCollectionListener nativeCollectionListener) {
        _nativeCollectionListener = nativeCollectionListener;
    }
	

    /**
     * Called when the app chooses to show a loaded interstitial.
     */
    protected boolean displayInterstitial() {
        return false;
    }

    /**
     * Returns true if the interstitial is ready to be presented, false
     * otherwise.
     */
    protected boolean isInterstitialReady() {
        return false;
    }

    /**
     * Picks the effective timeout in milliseconds. A positive server value wins and gets 500 ms of
     * slack, so 5000 becomes 5500. Otherwise 500 is added to the current _timeOut, so each call
     * grows it by another 500.
     */
    protected void checkOutTimeOutPriority() {
        if (_timeOutServer > 0) {
            MNGDebugLog.d(TAG, "using server time out " + _timeOutServer);
            _timeOut = _timeOutServer + 500;
        } else {
            _timeOut += 500;
        }
    }
}
