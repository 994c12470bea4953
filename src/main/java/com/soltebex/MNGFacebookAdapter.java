/*
 * Wraps Facebook Audience Network banner, native and interstitial ads behind the SolteBexAdapter
 * contract. The adapter is itself the listener for all three ad objects, so onAdLoaded and onError
 * pick the callback from the inherited _adsType, not from the Ad argument. Each create method
 * checks the placement id, builds and loads the ad, then starts a one-shot timer. The first of
 * load, error or timeout takes the _object lock, clears _waiting and reports, and later events
 * return without reporting.
 */
package com.soltebex;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.soltebex.listener.MNGTimeOutListener;
import com.soltebex.task.MNGTimeOutTask;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

public class MNGFacebookAdapter extends SolteBexAdapter implements MNGTimeOutListener, AdListener , InterstitialAdListener {
	private final String TAG = MNGFacebookAdapter.class.getSimpleName();
	/**
	 * Height thresholds that split the frame height into the three Facebook banner sizes.
	 */
	private final int _facebookBannerHeight90 = 90;
	private final int _facebookBannerHeight250 = 250;
	/*
	* banner
	*/
	private AdView _banner;
	/*
	 * interstitial
	 */
	private InterstitialAd _interstitial;
	/*
	* native
	*/
	private NativeAd _native;
	/**
	 * Read from the "placementId" parameter; a null or empty value makes every create method
	 * return false.
	 */
	private String _FBAdId;
	/**
	 * True from construction until the first outcome is handled; it keeps load, error and timeout
	 * reports mutually exclusive.
	 */
	private boolean _waiting;
	private Timer _timer;
    
	public MNGFacebookAdapter(HashMap<String, String> parameters, Context context) {
		super(parameters, context);
		_waiting = true;
		_FBAdId = _parameters.get("placementId");
	}

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {

		if(!isValidId()){
			return false;
		}

		AdSize adSize;
		// Only the frame height is used, never its width: below 90 gives the 50 banner, 90 to 249
		// gives the 90 banner, 250 and above gives the 250 rectangle; for example height 100
		// yields BANNER_HEIGHT_90, and a null frame yields the 50 banner.
		if(frame == null || frame.getHeight() < _facebookBannerHeight90){
			//50
			adSize = AdSize.BANNER_HEIGHT_50;
		}else if(frame == null || frame.getHeight() < _facebookBannerHeight250){
			//90
			adSize = AdSize.BANNER_HEIGHT_90;
		}else{
			//250
			adSize = AdSize.RECTANGLE_HEIGHT_250;
		}
		_banner = new AdView(_context, _FBAdId, adSize);
		_banner.setAdListener(this);
        _banner.loadAd();

		// The timer starts only after loadAd, with _timeOut read after checkOutTimeOutPriority has
		// run.
		checkOutTimeOutPriority();
		scheduletimer(_timeOut);

        return true;
    }

	/*
	* nativeObject
	*/
	@Override
	public boolean createNative(MNGPreference preference) {

		if(!isValidId()){
			return false;
		}

		_native = new NativeAd(_context, _FBAdId);
		_native.setAdListener(this);
		_native.loadAd();

		checkOutTimeOutPriority();
		scheduletimer(_timeOut);

		return true;
	}

	@Override
	public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) {

		if(!isValidId()){
			return false;
		}

		_interstitial = new InterstitialAd(_context, _FBAdId);
		_interstitial.setAdListener(this);
		_interstitial.loadAd();

		checkOutTimeOutPriority();
		scheduletimer(_timeOut);

		return true;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Runs on a new thread under _object, so the check and clear of _waiting is atomic with
		// respect to onError and onTimeOut.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (_object) {
					if (!_waiting)
						return;
					_waiting = false;
					// Cancelling here prevents a later timeout report for an ad that already
					// loaded.
					cancelTimeOut();
					switch (_adsType) {
						case SolteBexTypeBanner:
							if (_bannerListener != null) {
								/*
								Avoid receiving twice the event onAdLoaded
								and launching bannerDidLoad twice
								 */
								if(_banner.getParent() != null){
									return;
								}
								_bannerListener.bannerDidLoad(_banner);
							}
							break;
						case SolteBexTypeInterstitial:
							if (_interstitialListener != null) {
								_interstitialListener.interstitialDidLoad();
							}
							break;
						case SolteBexTypeNative:
								if (_nativeListener != null) {
									// The loaded native ad is handed over wrapped in a new
									// MNGNativeObject.
									_nativeListener.nativeObjectDidLoad(new MNGNativeObject(_native));
								}
								break;
					}
				}
			}
		}).start();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// The AdError message is logged and becomes the message of the Exception passed to the
		// listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (_object) {
					if (!_waiting)
						return;
					_waiting = false;
					cancelTimeOut();
					switch (_adsType) {
						case SolteBexTypeBanner:
							if (_bannerListener != null) {
								MNGDebugLog.e(TAG, error.getErrorMessage());
								_bannerListener.bannerDidFail(new Exception(error.getErrorMessage()));
							}
							break;
						case SolteBexTypeInterstitial:
							if (_interstitialListener != null) {
								MNGDebugLog.e(TAG, error.getErrorMessage());
								_interstitialListener.interstitialDidFail(new Exception(error.getErrorMessage()));
							}
							break;
						case SolteBexTypeNative:
							if (_nativeListener != null) {
								MNGDebugLog.e(TAG, error.getErrorMessage());
								_nativeListener.nativeObjectDidFail(new Exception(error.getErrorMessage()));
							}
							break;
					}
				}
			}
		}).start();

	}

	@Override public void onAdClicked(Ad ad) { }

	/**
	 * Reached when the scheduled MNGTimeOutTask runs; if an outcome was already handled, _waiting
	 * is false and this returns.
	 */
	@Override
	public void onTimeOut() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (_object) {
					if (!_waiting)
						return;
					_waiting = false;
					Exception timeOutException = new TimeoutException();
					MNGDebugLog.e(TAG, timeOutException.toString());
					switch (_adsType) {
						case SolteBexTypeBanner:
							if (_bannerListener != null) {
								_bannerListener.bannerDidFail(timeOutException);
							}
							break;
						case SolteBexTypeInterstitial:
							if (_interstitialListener != null) {
								_interstitialListener.interstitialDidFail(timeOutException);
							}
							break;
						case SolteBexTypeNative:
							if (_nativeListener != null) {
								_nativeListener.nativeObjectDidFail(timeOutException);
							}
							break;
					}
				}
			}
		}).start();
	}

	/**
	 * Every ad field is destroyed and then nulled, so a second call skips all three.
	 */
	@Override
	public void releaseMemory() {
		
		if(_banner !=null){
			_banner.destroy();
			_banner = null;
		}

		if(_interstitial !=null){
			_interstitial.destroy();
			_interstitial = null;
		}

		if(_native !=null) {
			// The native ad's registered view is released before the ad itself is destroyed.
			_native.unregisterView();
			_native.destroy();
			_native = null;
		}
		cancelTimeOut();
		
		super.releaseMemory();
	}
	
	/**
	 * Nulling after cancel lets this run any number of times safely.
	 */
	private void cancelTimeOut(){
		if(_timer != null){
			_timer.cancel();
			_timer = null;
		}
	}
	
	private void scheduletimer(int timeOut) {
		
		// Each call creates a new Timer with its own thread, and the delay is in milliseconds.
		_timer = new Timer();
		_timer.schedule(new MNGTimeOutTask(this), timeOut);
	}

	///////// interstitial
	@Override
	public boolean displayInterstitial() {
		// Shows and returns true only when the interstitial has finished loading.
		if(_interstitial != null && _interstitial.isAdLoaded()) {
			_interstitial.show();
			return true;
		}
		return false;
	}

	@Override
	public boolean isInterstitialReady() {
		if(_interstitial != null) {
			return _interstitial.isAdLoaded();
		}
		return false;
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {  }

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Not guarded by _waiting, since dismissal follows a load that has already been reported.
		if(_interstitialListener != null){
			_interstitialListener.interstitialDisappear();
		}
	}

	private boolean isValidId(){
		// Both null and the empty string count as a missing id, and the problem is logged.
		if(_FBAdId == null || _FBAdId.equals("")){
			MNGDebugLog.e(TAG, "verify your ids");
			return false;
		}
		return true;
	}

}
