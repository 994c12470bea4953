/*
 * Connects an ad SDK's banner and interstitial ads to the SolteBex adapter contract. A create
 * method first checks the ids. It then configures the SDK object with gender, age and user id,
 * requests an ad, and arms a Timer whose task calls onTimeOut. Whichever of adLoadSucceeded,
 * noAdFound or onTimeOut runs first clears _waiting under the _object lock and reports to the
 * banner or interstitial listener, so later results are dropped. releaseMemory frees both SDK
 * objects and cancels any pending timeout.
 */
package com.soltebex;

import android.content.Context;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.adsdk.sdk.banner.AdView;
import com.soltebex.listener.MNGTimeOutListener;
import com.soltebex.task.MNGTimeOutTask;
import com.soltebex.util.SolteBexType;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGGender;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

public class MNGMngPerfAdapter extends SolteBexAdapter implements MNGTimeOutListener, AdListener{

	private final String TAG = MNGMngPerfAdapter.class.getSimpleName();

	/**
	 * True until the first load, failure or timeout result has been delivered
	 */
	private boolean _waiting;
	
	private AdView _banner;
	private AdManager _interstitial;	
	
	/**
	 * Timer application
	 */
	private Timer _timer;
	
	private String _MNGperfAdId;


	
	public MNGMngPerfAdapter(HashMap<String, String> parameters, Context context){
		super(parameters, context);
		_waiting = true;

		// The ad unit id is read from parameter "s". It is null when absent, which isValidId
		// rejects.
		_MNGperfAdId = _parameters.get("s");

	}


	@Override
	public boolean createBanner(MNGFrame currentFrame, MNGPreference preference){
		// On invalid ids nothing is created and no timer is armed, so no listener callback
		// follows.
		if(!isValidId())
			return false;
		
		_banner = new AdView(_context, "http://adserver.example", _MNGperfAdId, true, true, true);
		_banner.setAdListener(this);
		_banner.setMraid(1);
		if(preference != null){
			// Genders other than male and female leave the SDK gender unset.
			switch (preference.getGender()) {
			case MNGGenderMale:
				_banner.setGender("M");
				break;
			case MNGGenderFemale:
				_banner.setGender("F");
				break;
			default:
				break;
			}
			// An age of -1 means none is known, so it is not sent.
			if(preference.getAge() != -1){
				_banner.setAge(preference.getAge());
			}
		}
		
		_banner.setUserId(SolteBexFactory._advertisingId);
		_banner.loadNextAd();
		checkOutTimeOutPriority();

		// If a result arrives before this runs, the timer still fires later, but onTimeOut then
		// finds _waiting false and reports nothing.
		scheduletimer(_timeOut);
		return true;
	}

	@Override
	public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial){
		if(!isValidId())
			return false;
		
		_interstitial = new AdManager(_context, "http://adserver.example",  _MNGperfAdId, true, true);
		_interstitial.setListener(this);
		_interstitial.setMraid(1);
		if(preference != null){
			switch (preference.getGender()) {
			case MNGGenderMale:
				_interstitial.setGender("M");
				break;
			case MNGGenderFemale:
				_interstitial.setGender("F");
				break;
			default:
				break;
			}
			if(preference.getAge() != -1){
				_interstitial.setAge(preference.getAge());
			}
		}	
	 
		_interstitial.setUserId(SolteBexFactory._advertisingId);
		_interstitial.setClickType(0);
		_interstitial.setInterstitialCloseButton(1);
		_interstitial.requestAd();
		checkOutTimeOutPriority();
		
		scheduletimer(_timeOut);
		return true;
	}

	@Override
	public void adClicked() {
		//Optionnal Click callback
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		// Only interstitial closes are forwarded; banner closes are ignored.
		if(_adsType == SolteBexType.SolteBexTypeInterstitial && _interstitialListener != null){
			_interstitialListener.interstitialDisappear();
		}
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		// The report runs on a new thread and takes the _object lock, so it is serialized against
		// noAdFound and onTimeOut.
		new Thread(new Runnable(){
			public void run(){
				synchronized (_object) {
					// Only the first of load, failure or timeout is reported; a success after a
					// timeout is dropped.
					if(!_waiting)
						return;
					_waiting = false;
					
					cancelTimeOut();
					switch(_adsType){
					case SolteBexTypeBanner:
						if(_bannerListener != null){
							// A banner that already has a parent view is not handed to the
							// listener again.
							if(_banner.getParent() != null){
								return;
							}
							_bannerListener.bannerDidLoad(_banner);
						}
						break;
					case SolteBexTypeInterstitial:
						if(_interstitialListener != null){
							_interstitialListener.interstitialDidLoad();
						}
						break;
					default:
						break;
					}
				}
			}
		}).start();
	}

	@Override
	public void adShown(Ad ad, boolean succeeded) {
		
	}

	@Override
	public void noAdFound() {
		new Thread(new Runnable(){
			public void run(){
				synchronized (_object) {
					if(!_waiting)
						return;
					_waiting = false;
					
					cancelTimeOut();
					switch(_adsType){
					case SolteBexTypeBanner:
						if(_bannerListener != null){
							MNGDebugLog.e(TAG, "noAdFound");
							_bannerListener.bannerDidFail(new Exception("noAdFound"));
						}
						break;
					case SolteBexTypeInterstitial:
						if(_interstitialListener != null){
							MNGDebugLog.e(TAG, "noAdFound");
							_interstitialListener.interstitialDidFail(new Exception("noAdFound"));
						}
						break;
					default:
						break;
					}
				}
			}
		}).start();
	}
	

	@Override
	public void releaseMemory() {
		
		if(_banner != null){
			_banner.release();
			_banner = null;
		}
		
		if(_interstitial != null){
			_interstitial.release();
			_interstitial = null;
		}
		
		// Cancelling here stops a pending timeout from reporting a failure after release.
		cancelTimeOut();
		
		super.releaseMemory();
	}

	@Override
	public void onTimeOut() {
		new Thread(new Runnable(){
			public void run(){
				synchronized (_object) {
					if(!_waiting)
						return;
					_waiting = false;
					Exception timeOutException = new TimeoutException();
					MNGDebugLog.e(TAG, timeOutException.toString());
					switch(_adsType){
					case SolteBexTypeBanner:
						if(_bannerListener != null)
							_bannerListener.bannerDidFail(timeOutException);
						break;
					case SolteBexTypeInterstitial:
						if(_interstitialListener != null)
							_interstitialListener.interstitialDidFail(timeOutException);
						break;
					default:
						break;
					}
				}
			}
		}).start();
	}
	
	/**
	 * Timer.cancel discards the scheduled task. Nulling the field makes a second call do nothing.
	 */
	private void cancelTimeOut(){
		if(_timer != null){
			_timer.cancel();	
			_timer = null;
		}
	}
	
	/**
	 * Schedules the timeout task after the given delay in milliseconds
	 * @param timeOut
	 */
	private void scheduletimer(int timeOut){
		// Each call starts a new Timer with one one-shot task; for example, timeOut 5000 calls
		// onTimeOut about five seconds later.
		_timer = new Timer();
	    _timer.schedule(new MNGTimeOutTask(this), timeOut);
	}

	@Override
	public boolean displayInterstitial() {
		
		// Shows the ad only once the SDK reports it loaded; otherwise returns false without
		// requesting again.
		if(_interstitial != null && _interstitial.isAdLoaded()) {
			_interstitial.showAd();
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isInterstitialReady() {
		if(_interstitial != null){
			return _interstitial.isAdLoaded();
		}else{
			return false;
		}
		

	}


	private boolean isValidId() {
		// Both the ad unit id and the factory's advertising id must be non-null and non-empty.
		if(_MNGperfAdId != null && !_MNGperfAdId.equals("") && SolteBexFactory._advertisingId != null && !SolteBexFactory._advertisingId.equals(""))
			return true;
		MNGDebugLog.e(TAG, "verify your ids");
		return false;
	}

}
