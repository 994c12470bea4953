/*
 * Wraps the Google Mobile Ads Publisher banner and interstitial behind the SolteBexAdapter
 * contract. Each create method checks the unit id, builds the ad object, attaches a listener,
 * starts loading and then starts a one-shot timer. The first of load success, load failure or
 * timer expiry takes the _object lock, clears _waiting and reports to the matching listener. Any
 * later event finds _waiting false and returns silently, so each instance reports at most one load
 * outcome.
 */
package com.soltebex;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.soltebex.listener.MNGTimeOutListener;
import com.soltebex.task.MNGTimeOutTask;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

public class MNGDFPAdapter extends SolteBexAdapter implements  MNGTimeOutListener {

	private final String TAG = MNGDFPAdapter.class.getSimpleName();

	/*
	* banner
	*/
	private PublisherAdView _banner;
	/*
	 * interstitial
	 */
	private PublisherInterstitialAd _interstitial;

	/**
	 * Read from the "unitId" parameter; when it is null or empty, both create methods return false
	 * before any ad object is built.
	 */
	private String _unitId;
	/**
	 * Holds the pending timeout; scheduletimer replaces it and cancelTimeOut cancels and clears
	 * it.
	 */
	private Timer _timer;
	/**
	 * Set true only in the constructor and cleared by whichever outcome handler runs first; it is
	 * the flag that makes success, failure and timeout mutually exclusive.
	 */
	private boolean _waiting;

	public MNGDFPAdapter(HashMap<String, String> parameters, Context context) {
		super(parameters, context);
		_waiting = true;
		_unitId = _parameters.get("unitId");
	}

	@Override
	public boolean createBanner(MNGFrame frame, MNGPreference preference) {

		if(!isValidId()){
			return false;
		}

		_banner = new PublisherAdView(_context);

		// A null frame falls back to the standard BANNER size; otherwise the frame's width and
		// height become a custom size.
		if (frame == null) {
			_banner.setAdSizes(AdSize.BANNER);
		}
		else {
			_banner.setAdSizes(new AdSize(frame.getWidth(), frame.getHeight()));
		}
		_banner.setAdUnitId(_unitId);

		_banner.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The handler runs on a fresh thread that takes the shared _object lock, so its
				// check and clear of _waiting cannot interleave with the failure or timeout
				// handlers.
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (_object) {
							if (!_waiting)
								return;
							_waiting = false;
							// Stopping the timer here keeps onTimeOut from firing after the load
							// has already been reported.
							cancelTimeOut();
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
						}
					}
				}).start();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (_object) {
							if (!_waiting)
								return;
							_waiting = false;
							cancelTimeOut();
							if (_bannerListener != null) {
								MNGDebugLog.e(TAG, getErrorReason(errorCode));
								// The reason is an empty string for any error code that
								// getErrorReason does not map.
								_bannerListener.bannerDidFail(new Exception(getErrorReason(errorCode)));
							}
						}
					}
				}).start();

			}
		});

		_banner.loadAd(createRequest(preference).build());

		// The timer starts only after loadAd, and _timeOut is read after checkOutTimeOutPriority
		// has run; Timer.schedule treats the value as milliseconds.
		checkOutTimeOutPriority();
		scheduletimer(_timeOut);

		return true;
	}

	@Override
	public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) {

		if(!isValidId()){
			return false;
		}

		_interstitial = new PublisherInterstitialAd(_context);
		_interstitial.setAdUnitId(_unitId);

		_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (_object) {
							if (!_waiting)
								return;
							_waiting = false;
							cancelTimeOut();
							if (_interstitialListener != null) {
								_interstitialListener.interstitialDidLoad();
							}
						}
					}
				}).start();
			}

			@Override
			public void onAdFailedToLoad (int errorCode) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (_object) {
							if (!_waiting)
								return;
							_waiting = false;
							cancelTimeOut();
							if (_interstitialListener != null) {
								MNGDebugLog.e(TAG, getErrorReason(errorCode));
								_interstitialListener.interstitialDidFail(new Exception(getErrorReason(errorCode)));
							}
						}
					}
				}).start();

			}

			@Override
			public void onAdClosed() {
				// Runs directly on the callback thread and is not guarded by _waiting, because
				// closing happens after a successful load and show.
				if(_interstitialListener !=null){
					_interstitialListener.interstitialDisappear();
				}
			}
		});

		_interstitial.loadAd(createRequest(preference).build());

		checkOutTimeOutPriority();
		scheduletimer(_timeOut);

		return true;
	}

	/**
	 * With a null preference the builder carries no targeting at all.
	 */
	private PublisherAdRequest.Builder createRequest(MNGPreference preference){
		PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

		if(preference != null){

			// -1 means no age was given; otherwise the birthday is today minus 365 days per year,
			// for example age 30 moves the date back 10950 days.
			if (preference.getAge() != -1) {

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				calendar.add(Calendar.DATE, -365 * preference.getAge());

				adRequestBuilder.setBirthday(calendar.getTime());
			}

			// Only these three values set a gender; any other value leaves it unset on the
			// request.
			switch(preference.getGender()){
				case MNGGenderUnknown:
					adRequestBuilder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
				break;
				case MNGGenderMale:
					adRequestBuilder.setGender(PublisherAdRequest.GENDER_MALE);
					break;
				case MNGGenderFemale:
					adRequestBuilder.setGender(PublisherAdRequest.GENDER_FEMALE);
					break;
			}

			if (preference.getLocation() != null) {
				adRequestBuilder.setLocation(preference.getLocation());
			}
		}

		return adRequestBuilder;
	}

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
					// Only banner and interstitial types are reported; any other _adsType just
					// clears _waiting.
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
					}
				}
			}
		}).start();
	}

	@Override
	public void releaseMemory() {
		
		// The banner is destroyed but left referenced, while the interstitial is only dropped.
		if(_banner !=null){
			_banner.destroy();
		}

		_interstitial = null;
		
		cancelTimeOut();
		
		super.releaseMemory();
	}
	
	/**
	 * Clearing the field makes repeated calls harmless; Timer.cancel discards the pending task and
	 * ends the timer thread.
	 */
	private void cancelTimeOut(){
		if(_timer != null){
			_timer.cancel();
			_timer = null;
		}
	}
	
	private void scheduletimer(int timeOut) {
		
		// Each call creates a new Timer with its own background thread.
		_timer = new Timer();
		
		_timer.schedule(new MNGTimeOutTask(this), timeOut);
	}

	/**
	 * Maps the four known Publisher error codes to short text; unknown codes yield an empty
	 * string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
			case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case PublisherAdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}

	@Override
	public boolean displayInterstitial() {
		// Returns true only when a loaded interstitial was shown; otherwise nothing is shown.
		if(_interstitial != null && _interstitial.isLoaded()) {
			_interstitial.show();
			return true;
		}
		return false;
	}

	@Override
	public boolean isInterstitialReady() {
		if(_interstitial != null) {
			return _interstitial.isLoaded();
		}
		return false;
	}

	private boolean isValidId(){
		// Both null and the empty string count as missing, and the error is logged.
		if(_unitId == null || _unitId.equals("")){
			MNGDebugLog.e(TAG, "verify your ids");
			return false;
		}
		return true;
	}

}
