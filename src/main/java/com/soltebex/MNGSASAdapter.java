/*
 * Connects the SAS ad SDK's banner and interstitial views to the SolteBex banner and interstitial
 * listeners. A create method checks the ids read from the constructor's parameter map, starts an
 * SDK load with this adapter as the response handler, and schedules a MNGTimeOutTask. Completion,
 * failure and timeout each report on a new thread under the _object lock, and only the first one
 * that still finds _waiting true reaches a listener. releaseMemory destroys the views and cancels
 * any pending timeout.
 */
package com.soltebex;

import android.content.Context;

import com.soltebex.global.MNGConstants;
import com.soltebex.listener.MNGTimeOutListener;
import com.soltebex.task.MNGTimeOutTask;
import com.soltebex.util.SolteBexType;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

/**
 * MNGSASAdapter call SDK developer methods
 */
public class MNGSASAdapter extends SolteBexAdapter implements SASAdView.AdResponseHandler, MNGTimeOutListener {

	/**
	 * Banner instance
	 */
	private SASBannerView _banner;
	
	/**
	 * Interstitial Instance
	 */
	private SASInterstitialView _interstitial;
	
	/**
	 * The format Id
	 */
	private int _formatId = -1;
	
	/**
	 * Rate of refresh
	 */
	private int _refreshRate = MNGConstants.REFRESH_RATE_NOT_SET;
	
	/**
	 * The site Id provide by Provider
	 */
	private int _siteId = -1;
	
	/**
	 * The page Id provide by provider 
	 */
	private String _pageId;
	
	/**
	 * Timer task for time outing 
	 */
	private Timer _timer;
	
	/**
	 * Allow for synchronization an the answer,it should not 
	 * add more than one time
	 */
	private boolean _waiting;
	
	/**
	 * Class TAG
	 */
	private final String TAG = MNGSASAdapter.class.getSimpleName();

	/**
	 * Create an adapter from the request parameters
	 * @param parameters
	 * @param context
	 */
	public MNGSASAdapter(HashMap<String, String> parameters, Context context) {
		super(parameters, context);
			
		_interstitialExpanded = false;
		// _waiting starts true so that exactly one outcome is reported; each handler clears it
		// under the lock before notifying.
		_waiting = true;
		
		try {
			
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric value, so
			// that id keeps -1; if siteId parses but formatId fails, only _formatId stays -1.
			_siteId = Integer.parseInt(_parameters.get("siteId"));
			_formatId = Integer.parseInt(_parameters.get("formatId"));
		} catch (NumberFormatException e) {
			MNGDebugLog.e(TAG, e.toString());
		}
		// May be null when the key is absent; isValidId rejects null and empty page ids.
		_pageId = _parameters.get("pageId");
	}

	public boolean createBanner(MNGFrame frame, MNGPreference preference) {
			
		// Returns before any view or timer exists, so no callback ever fires for this request.
		if (isValidId() == false) {
			return false;
		}
		_banner = new SASBannerView(_context);
		
		if (preference != null && preference.getLocation() != null)
			_banner.setLocation(preference.getLocation());
		
		// _refreshRate is private and only set at its declaration, so this always passes
		// REFRESH_RATE_NOT_SET (-1).
		_banner.setRefreshInterval(_refreshRate);
		
		checkOutTimeOutPriority();
		
		// The same _timeOut value goes both to the SDK load and to the timer below.
		_banner.loadAd(_siteId, _pageId, _formatId, true, null,this, _timeOut);
		_timer = new Timer();
		// After _timeOut ms the task calls onTimeOut on the Timer's thread, unless cancelTimeOut
		// has cancelled it first.
		_timer.schedule(new MNGTimeOutTask(this), _timeOut);
		
		return true;
	}
	
	/**
	 * Whether the interstitial has been expanded
	 */
	private boolean _interstitialExpanded;
	
	public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) {
		
		// The SDK shows its interstitial once loaded, so autoLoadInterstitial changes nothing here.
		if (isValidId() == false) {
			return false;
		}
		_interstitial = new SASInterstitialView(_context);
		
		if (preference != null && preference.getLocation() != null)
			_interstitial.setLocation(preference.getLocation());
		
		checkOutTimeOutPriority();
		_interstitial.loadAd(_siteId, _pageId, _formatId, true, null,this, _timeOut);
		_timer = new Timer();
		_timer.schedule(new MNGTimeOutTask(this), _timeOut);
		
		// The listener is attached after loadAd has been called.
		_interstitial.addStateChangeListener(new SASAdView.OnStateChangeListener() {
			
			@Override
			public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
				
				switch (stateChangeEvent.getType()) {
				
				// VIEW_DEFAULT marks the interstitial as shown; VIEW_HIDDEN reports disappearance
				// only if it was shown first, so one close gives one interstitialDisappear call.
				case SASAdView.VIEW_DEFAULT:
					_interstitialExpanded = true;
					break;
				case SASAdView.VIEW_HIDDEN:
					
					if (_interstitialListener != null &&  _interstitialExpanded == true) {
						_interstitialListener.interstitialDisappear();
						_interstitialExpanded = false;
					}
					break;
				default:
					break;
				}
			}
		});
		
		return true;
	}

	@Override
	public void adLoadingCompleted(SASAdElement adElement) {
		
		// Runs on a separate thread and locks _object, so it cannot interleave with
		// adLoadingFailed or onTimeOut.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				synchronized (_object) {
					
					if (_waiting == false)
						return;
					
					_waiting = false;
					cancelTimeOut();
					
					switch (_adsType) {
					case SolteBexTypeBanner:
						if (_bannerListener != null) {
							// A banner that already has a parent gets no bannerDidLoad; _waiting
							// is already false and the timer cancelled, so no other callback
							// follows.
							if (_banner.getParent() != null )
								return;
							_bannerListener.bannerDidLoad(_banner);
						}
						break;
					case SolteBexTypeInterstitial:
						if (_interstitialListener != null) {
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
	public void adLoadingFailed(final Exception exception) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				synchronized (_object) {
					
					if (_waiting == false)
						return;
					_waiting = false;
					// Cancelling here stops a later onTimeOut, which would otherwise only return
					// because _waiting is false.
					cancelTimeOut();
					
					switch (_adsType) {
						case SolteBexTypeBanner:
							if (_bannerListener != null) {
								MNGDebugLog.e(TAG, exception.toString());
								_bannerListener.bannerDidFail(exception);
							}
							break;
						case SolteBexTypeInterstitial:
							if (_interstitialListener != null) {
								MNGDebugLog.e(TAG, exception.toString());
								_interstitialListener.interstitialDidFail(exception);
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

		if (_banner != null) {
			_banner.onDestroy();
			_banner = null;
		}

		if (_interstitial != null) {
			_interstitial.onDestroy();
			_interstitial = null;
		}
		// Cancelling after the views are destroyed means no timeout can fire for a released
		// adapter; _waiting is left as it is.
		cancelTimeOut();
		super.releaseMemory();
	}
	
	@Override
	public void onTimeOut() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				synchronized (_object) {
					
					if (_waiting == false)
						return;
					_waiting = false;
					
					// A new TimeoutException with no message is passed to the listeners exactly as
					// an SDK failure would be.
					Exception exception = new TimeoutException();
					MNGDebugLog.e(TAG, exception.toString());
					switch (_adsType) {					
					case SolteBexTypeBanner:
						if (_bannerListener != null) {
							_bannerListener.bannerDidFail(exception);
						}
						break;
					case SolteBexTypeInterstitial:
						if (_interstitialListener != null) {
							_interstitialListener.interstitialDidFail(exception);
						}
						break;
	
					default:
						break;
					}
				}
			}

		}).start();
	}
	
	/**
	 * Nulling _timer after cancel makes repeated calls, from both handlers and releaseMemory, do
	 * nothing.
	 */
	private void cancelTimeOut() {
		
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
	}
	
	private boolean isValidId() {
		
		// -1 is the unset value from the field initializers and from failed parsing; for example,
		// siteId "abc" leaves _siteId at -1, so this returns false.
		if (_formatId == -1 || _siteId == -1 || _pageId == null || _pageId.equals("")) {
			MNGDebugLog.e(TAG, "verify your ids");
			return false;
		}
		return true;
	}
}
