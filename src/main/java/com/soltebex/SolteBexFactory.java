package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltebex.global.MNGConstants;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeCollectionListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.util.SolteBexType;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGParameter;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGServer;
import com.soltebex.util.MNGSharedPreferences;
import com.soltebex.util.MNGUtils;
import com.soltebex.util.MNGWebClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses one ad server at a time from the dispatcher's list for the current placement and falls
 * through to the next priority when a server fails. It also wraps banners in a container view and
 * chains native requests into collections.
 */
public class SolteBexFactory extends SolteBexAdapter implements MNGBannerListener,
		MNGInterstitialListener, MNGNativeListener, MNGNativeCollectionListener {
	/**
	 * The advertising id and dispatcher are static, so every factory in the process shares them.
	 * Background threads write them.
	 */
	static String _advertisingId;
	private static String _appId;
	private static String _dispatcher;

	private int _currentCappingIndex;
	private int _capping;
	private int _refreshRate;
	private int _currentAdapterPriority;

	private HashMap<String, MNGServer> _adServers;
	private SolteBexAdapter _currentAdapter;
	private MNGFrame _frame;
	private MNGPreference _preference;
	private MNGContainerView _mngContainerView;
	private boolean _autoLoadInterstitial;
	private boolean _cancelRequest;
	private boolean _busy = false;
	/**
	 * Shared by all factories so that only one dispatcher download runs at a time.
	 */
	private static boolean _isDownloading = false;
	private boolean requestContainer = true;

	private MNGSharedPreferences _sharedPreferences;
	private Handler _handler;
	private String _placementId;
	private ArrayList<SolteBexFactory> _adsFactoryCollection;
	private ArrayList<MNGNativeObject> _nativeCollection;
	private int _collectionIndex;

	private static final String TAG = SolteBexFactory.class.getSimpleName();

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            context used to create the ads
	 */
	public SolteBexFactory(Context context) {
		super(context);
		// Without initialize(), the constructor returns here and leaves the handler and
		// preferences null. A later setPlacementId() also returns early, so _placementId stays
		// null and every create call returns false.
		if (_appId == null) {
			Log.e(TAG, "you must call SolteBexFactory.initialize(YOUR_APP_ID)");
			return;
		}
		this._cancelRequest = false;
		this._capping = MNGConstants.CAPPING_NOT_SET;
		this._collectionIndex = MNGConstants.COLLECTION_START;
		this._currentCappingIndex = MNGConstants.CAPPING_INIT;
		this._sharedPreferences = new MNGSharedPreferences(_context);
		this._handler = new Handler(_context.getMainLooper());
		// The default time-out is 1000 ms. setTimeOut() only accepts values above this.
		_timeOut = MNGConstants.DEFAULT_TIME_OUT;
		this._currentAdapterPriority = MNGConstants.PRIORITY_START;
	}

	/**
	 * initialize SDK parameters, call SolteBexFactory.initialize(context, YOUR_APP_ID);
	 * once when your app start e-g yourApplicationClass.onCreate();
	 * 
	 * @param context
	 *            application context
	 * @param appId
	 *            your application id
	 */
	public static void initialize(final Context context, String appId) {
		_appId = appId;
		final MNGSharedPreferences sharedPreferences = new MNGSharedPreferences(context);
		// if dispatcher json string is null or expired or a date is null
		// => reset, otherwise only fetch the advertising id
		_dispatcher = sharedPreferences.getDispatcher();
		// A download is needed when there is no cached dispatcher, either date cannot be read, or
		// the expiry date is already past. Otherwise the cached dispatcher is kept and only the
		// advertising id is fetched.
		Date _dispatcherDate = MNGUtils.getDate(sharedPreferences
				.getExpiresDate());
		Date _currentDate = MNGUtils.getCurrentDate();
		if (_dispatcher == null || _dispatcherDate == null
				|| _currentDate == null
				|| (_currentDate != null && _dispatcherDate != null && _currentDate
						.after(_dispatcherDate))) {
			resetParameter(context, sharedPreferences);
		} else {
			if (_advertisingId == null) {
				new Thread(new Runnable() {
					public void run() {
						_advertisingId = MNGUtils.getAdvertisingId(context);
					}
				}).start();
			}
			return;
		}
	}

	private static void resetParameter(final Context context, final MNGSharedPreferences sharedPreferences) {
		// Skipped when offline or while another download is in progress. In that case _dispatcher
		// keeps whatever value it had, possibly null, and create calls return false until it is
		// set.
		if (!_isDownloading && MNGUtils.isOnline(context)) {
			_isDownloading = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						MNGDebugLog.d(TAG, "run");
						HashMap<String, String> header = new HashMap<String, String>();
						// Sends the stored expiry date along with the hashed advertising id.
						header.put(MNGConstants.WebService.EXPIRES_KEY,sharedPreferences.getExpiresDate());
						_advertisingId = MNGUtils.getAdvertisingId(context);
						header.put(MNGConstants.WebService.ADVERTISING_ID,MNGUtils.md5(_advertisingId));
						MNGWebClient.ResponseObject responseObject = MNGWebClient
								.executeHttpGet(MNGConstants.WebService
										.initUrl(_appId), header);
						// A non-empty body with any code other than 200 leaves the cached
						// dispatcher untouched. dispatcherDidLoad() still runs and clears the
						// download flag.
						if (responseObject.getResponseBody() != null
								&& !responseObject.getResponseBody()
										.equals("")) {
							if (responseObject.getResponseCode() == MNGConstants.STATUS_CODE_OK) {
								_dispatcher = responseObject.getResponseBody();
								sharedPreferences
										.setDispatcher(responseObject
												.getResponseBody());
								sharedPreferences.setExpiresDate(responseObject
										.getExpires());
							}
						} else {
							MNGDebugLog.e(TAG, "wrong appId");
						}
						SolteBexFactory.dispatcherDidLoad();
					} catch (IOException e) {
						SolteBexFactory.dispatcherDidFail();
						e.printStackTrace();
					} catch (Exception e) {
						SolteBexFactory.dispatcherDidFail();
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Ask for a display ad in your auto connect View.<br>
	 * This method aims to create a banner ad, using width and height as ad
	 * entity size.<br>
	 * Note your App need to have internet connection, before calling this
	 * method. <br>
	 * You need to add MNGBannerListener to :<br>
	 * - know if ad is loaded<br>
	 * - receive on ad loaded callback<br>
	 * - receive on ad failed callback<br>
	 * - receive on ad interaction callback
	 * 
	 */
	@Override
	public boolean createBanner() {
		return createBanner(null, null);
	}

	/**
	 * Ask for a display ad in your auto connect View.<br>
	 * This method aims to create a banner ad, using frame size param as ad
	 * entity size.<br>
	 * Note your App need to have internet connection, before calling this
	 * method. <br>
	 * You need to add MNGBannerListener to :<br>
	 * - know if ad is loaded<br>
	 * - receive on ad loaded callback<br>
	 * - receive on ad failed callback<br>
	 * - receive on ad interaction callback
	 * 
	 * @param frame
	 *            An MNGFrame object containing width and height banner ad size
	 *            in dp
	 * 
	 */
	@Override
	public boolean createBanner(MNGFrame frame) {
		return createBanner(frame, null);
	}

	/**
	 * Ask for a display ad in your auto connect View.<br>
	 * This method aims to create a banner ad, using preference param as ad
	 * entity.<br>
	 * Note your App need to have internet connection, before calling this
	 * method. <br>
	 * You need to add MNGBannerListener to :<br>
	 * - know if ad is loaded<br>
	 * - receive on ad loaded callback<br>
	 * - receive on ad failed callback<br>
	 * - receive on ad interaction callback
	 * 
	 * @param preference
	 *            : An MNGPreference object containing user targeting informations
	 * 
	 */
	@Override
	public boolean createBanner(MNGPreference preference) {
		return createBanner(null, preference);
	}

	/**
	 * Ask for a display ad in your auto connect View.<br>
	 * This method aims to create a banner ad, using width and height as ad
	 * entity size.<br>
	 * Note your App need to have internet connection, before calling this
	 * method. <br>
	 * You need to add MNGBannerListener to :<br>
	 * - know if ad is loaded<br>
	 * - receive on ad loaded callback<br>
	 * - receive on ad failed callback<br>
	 * - receive on ad interaction callback
	 * 
	 * @param frame
	 *            An MNGFrame object containing width and height banner ad size
	 *            in dp
	 * @param preference
	 *            : An MNGPreference object containing user targeting informations
	 * 
	 */
	@Override
	public boolean createBanner(MNGFrame frame, MNGPreference preference) {
		// One request at a time. _busy blocks overlapping calls, and after releaseMemory() sets
		// _cancelRequest this factory never starts a request again.
		if (_dispatcher == null || _busy || _placementId == null || _cancelRequest) {
			return false;
		}
		// Setup only runs at the start of a round. Calls made from bannerDidFail continue down the
		// same sorted list, at the next priority, with the stored frame and preference.
		if (_currentAdapterPriority == MNGConstants.PRIORITY_START) {
			sortAdsServersByPriority();
			_frame = frame;
			_preference = preference;
		}
		// Keeps trying servers in priority order until one accepts the request. A null from
		// selectNextAdapter means the list is used up or capping skipped this round.
		do {
			_currentAdapter = selectNextAdapter();
			if (_currentAdapter == null) {
				return false;
			}
			_currentAdapter._timeOut = _timeOut;
			_currentAdapter._adsType = SolteBexType.SolteBexTypeBanner;
			_currentAdapter.setBannerListener(this);
		} while (!_currentAdapter.createBanner(frame, preference));
		_busy = true;
		return true;
	}
	
	/**
	 * Ask for a display ad in your auto connect View.<br>
	 * This method aims to create an interstitial ad.<br>
	 * Note your App need to have internet connection, before calling this
	 * method. <br>
	 * You need to add MNGInterstitialListener to :<br>
	 * - know if ad is loaded<br>
	 * - receive on ad loaded callback<br>
	 * - receive on ad failed callback<br>
	 * - receive on ad interaction callback
	 * 
	 */
	@Override
	public boolean createInterstitial() {
		return createInterstitial(null, true);
	}

	@Override
	protected boolean createInterstitial(boolean autoLoadInterstitial) {
		return createInterstitial(null, autoLoadInterstitial);
	}

	/**
	 * Ask for a display ad in your auto connect View.<br>
	 * This method aims to create an interstitial ad, using preference param as ad
	 * entity.<br>
	 * Note your App need to have internet connection, before calling this
	 * method. <br>
	 * You need to add MNGInterstitialListener to :<br>
	 * - know if ad is loaded<br>
	 * - receive on ad loaded callback<br>
	 * - receive on ad failed callback<br>
	 * - receive on ad interaction callback
	 * 
	 * @param preference
	 *            : An MNGPreference object containing user targeting informations
	 */
	@Override
	public boolean createInterstitial(MNGPreference preference) {
		return createInterstitial(preference, true);
	}

	@Override
	protected boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) {
		// Same rules as createBanner. _autoLoadInterstitial is fixed at the start of a round and
		// reused by the retries in interstitialDidFail.
		if (_dispatcher == null || _busy || _placementId == null
				|| _cancelRequest) {
			return false;
		}
		if (_currentAdapterPriority == MNGConstants.PRIORITY_START) {
			sortAdsServersByPriority();
			_preference = preference;
			_autoLoadInterstitial = autoLoadInterstitial;
		}
		do {
			_currentAdapter = selectNextAdapter();
			if (_currentAdapter == null) {
				return false;
			}
			_currentAdapter._timeOut = _timeOut;
			_currentAdapter._adsType = SolteBexType.SolteBexTypeInterstitial;
			_currentAdapter.setInterstitialListener(this);
		} while (!_currentAdapter.createInterstitial(preference,
				autoLoadInterstitial));
		_busy = true;
		return true;
	}

	@Override
	public boolean createNative() {
		return createNative(null);
	}

	/**
	 * Request a Native AD
	 */
	@Override
	public boolean createNative(MNGPreference preference) {
		if (_dispatcher == null || _busy || _placementId == null || _cancelRequest) {
			return false;
		}
		if (_currentAdapterPriority == MNGConstants.PRIORITY_START) {
			sortAdsServersByPriority();
			_preference = preference;
		}

		do {
			_currentAdapter = selectNextAdapter();
			if (_currentAdapter == null) {
				return false;
			}
			_currentAdapter._timeOut = _timeOut;
			_currentAdapter._adsType = SolteBexType.SolteBexTypeNative;
			_currentAdapter.setNativeListener(this);
		} while (!_currentAdapter.createNative(preference));
		_busy = true;
		return true;
	}

	/**
	 * Request one or more native Ads
	 *
	 * @param adNumber
	 *            number of requested ads
	 * @return true if the request was started
	 */
	@Override
	public boolean createNativeCollection(int adNumber) {
		return createNativeCollection(adNumber, null);
	}

	/**
	 * Request a collection of Native Ads with preference
	 *
	 * @param requestedAdNumber
	 *            number of requested ads
	 * @param preference
	 *            user targeting informations
	 * @return true if the request was started
	 */
	@Override
	public boolean createNativeCollection(final int requestedAdNumber, final MNGPreference preference) {
		// Each ad gets its own child factory, and the children are requested one after another.
		// For example, requesting 3 ads runs child 0, then child 1, then child 2, each started
		// from the previous child's callback.
		if (_dispatcher == null || _busy || _placementId == null || _cancelRequest) {
			return false;
		}
		_busy = true;
		_collectionIndex = 0;
		// Children left from an earlier collection are released before the list is replaced.
		if (_adsFactoryCollection != null) {
			for (SolteBexFactory solteBexFactory : _adsFactoryCollection) {
				solteBexFactory.releaseMemory();
			}
		}
		_adsFactoryCollection = new ArrayList<SolteBexFactory>();
		_nativeCollection = new ArrayList<MNGNativeObject>();
		for(int i = 0; i < requestedAdNumber; i++){
			_adsFactoryCollection.add(new SolteBexFactory(_context));
		}
		return createNativeObject(requestedAdNumber, preference);
	}
	
	private boolean createNativeObject(final int requestedAdNumber, final MNGPreference preference){
		// _collectionIndex selects the child to run. The callbacks below advance it whether that
		// child loaded or failed.
		SolteBexFactory _adsFactory = _adsFactoryCollection.get(_collectionIndex);
		_adsFactory.setPlacementId(_placementId);
		_adsFactory.setNativeListener(new MNGNativeListener() {
			@Override
			public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
				_collectionIndex++;
				_nativeCollection.add(nativeObject);
				// Once every child has reported, the collection loads if at least one ad arrived,
				// and fails otherwise. After a cancel, nothing is reported.
				if(_collectionIndex < requestedAdNumber && !_cancelRequest){
					createNativeObject(requestedAdNumber, preference);
				}else if(!_cancelRequest){
					if(_nativeCollection.size() != 0){
						nativeAdCollectionDidLoad(_nativeCollection);
					}else{
						nativeAdCollectionDidFail(new Exception("no ads found"));
					}
				}
			}

			@Override
			public void nativeObjectDidFail(Exception adsException) {
				_collectionIndex++;
				if(_collectionIndex < requestedAdNumber && !_cancelRequest){
					createNativeObject(requestedAdNumber, preference);
				}else if(!_cancelRequest){
					if(_nativeCollection.size() != 0){
						nativeAdCollectionDidLoad(_nativeCollection);
					}else{
						nativeAdCollectionDidFail(new Exception("no ads found"));
					}
				}
			}
		});
		boolean _availableAd = _adsFactory.createNative(preference);
		// When the very first child cannot start, _busy is cleared and the request returns false. A
		// later child that cannot start counts as a failed one, so the chain goes on and reports.
		if(!_availableAd && _collectionIndex == MNGConstants.COLLECTION_START){
			_busy = false;
		}else if(!_availableAd){
			_adsFactory._nativeListener.nativeObjectDidFail(new Exception("no ads found"));
		}
		return _availableAd;
	}

	@Override
	public void releaseMemory() {
		// Marks this factory cancelled for good. The collection callbacks and all create calls
		// check this flag.
		_cancelRequest = true;
		releaseCurrentAdapter();
		if (_adsFactoryCollection != null) {
			for (SolteBexFactory solteBexFactory : _adsFactoryCollection) {
				solteBexFactory.releaseMemory();
			}
		}
		super.releaseMemory();
	}

	@Override
	public void bannerDidLoad(final View adView) {
		// A success ends the round, so the next request starts again from the highest priority.
		_busy = false;
		_currentAdapterPriority = MNGConstants.PRIORITY_START;
		_handler.post(new Runnable() {
			public void run() {
				if (_bannerListener != null) {
					// Without a frame, the container defaults to 320x50 dp. The container receives
					// the placement and refresh rate, presumably to run its own later requests.
					if (requestContainer) {
						
						RelativeLayout.LayoutParams _mngContainerViewLayoutParams; 
						// create a container view and add adView
						if (_frame != null) {
							_mngContainerViewLayoutParams = new RelativeLayout.LayoutParams(
									(int) MNGUtils
											.convertDpToPixel(_frame.getWidth(),
													_context),
									(int) MNGUtils
											.convertDpToPixel(
													_frame.getHeight(),
													_context));
							_mngContainerView = new MNGContainerView(_context,_frame, _preference,_placementId, _refreshRate);
							
						} else {
							_mngContainerViewLayoutParams = new RelativeLayout.LayoutParams(
									(int) MNGUtils.convertDpToPixel(MNGConstants.DEFAULT_WIDTH, _context),
									(int) MNGUtils.convertDpToPixel(MNGConstants.DEFAULT_HEIGHT, _context));
							_mngContainerView = new MNGContainerView(_context,
									new MNGFrame(MNGConstants.DEFAULT_WIDTH, MNGConstants.DEFAULT_HEIGHT),
									_preference, _placementId, _refreshRate);
							
						}
						
						_mngContainerViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						_mngContainerView.setLayoutParams(_mngContainerViewLayoutParams);
						
						_mngContainerView.setGravity(Gravity.CENTER_HORIZONTAL);
						_mngContainerView.addView(adView);
						
						// display callback with our container view
						_bannerListener.bannerDidLoad(_mngContainerView);
					} else {
						_bannerListener.bannerDidLoad(adView);
					}
				}
			}
		});
	}

	@Override
	public void bannerDidFail(final Exception adsException) {
		_handler.post(new Runnable() {
			public void run() {
				// _busy has to be cleared first, because createBanner returns false while busy.
				// The listener only hears of a failure once no server is left.
				_busy = false;
				if (!createBanner(_frame, _preference)) {
					_busy = false;
					_currentAdapterPriority = MNGConstants.PRIORITY_START;
					MNGDebugLog.e(TAG, " no ads");
					if (_bannerListener != null) {
						_bannerListener.bannerDidFail(adsException);
					}
				}
			}
		});
	}

	@Override
	public void interstitialDidLoad() {
		_busy = false;
		_currentAdapterPriority = MNGConstants.PRIORITY_START;
		_handler.post(new Runnable() {
			public void run() {
				// With auto-load on, the interstitial is shown before the listener is told it
				// loaded.
				if (_autoLoadInterstitial) {
					displayInterstitial();
				}
				if (_interstitialListener != null) {
					_interstitialListener.interstitialDidLoad();
				}
			}
		});
	}

	@Override
	public void interstitialDidFail(final Exception adsException) {
		_handler.post(new Runnable() {
			public void run() {
				_busy = false;
				if (!createInterstitial(_preference, _autoLoadInterstitial)) {
					_busy = false;
					_currentAdapterPriority = MNGConstants.PRIORITY_START;
					MNGDebugLog.e(TAG, " no ads");
					if (_interstitialListener != null) {
						_interstitialListener.interstitialDidFail(adsException);
					}
				}
			}
		});
	}

	@Override
	public void nativeObjectDidLoad(final MNGNativeObject nativeObject) {
		_busy = false;
		_currentAdapterPriority = MNGConstants.PRIORITY_START;
		_handler.post(new Runnable() {
			public void run() {
				if (_nativeListener != null) {
					_nativeListener.nativeObjectDidLoad(nativeObject);
				}
			}
		});
	}

	@Override
	public void nativeObjectDidFail(final Exception adsException) {
		_handler.post(new Runnable() {
			public void run() {
				_busy = false;
				if (!createNative(_preference)) {
					_busy = false;
					_currentAdapterPriority = MNGConstants.PRIORITY_START;
					MNGDebugLog.e(TAG, " no ads");
					if (_nativeListener != null) {
						_nativeListener.nativeObjectDidFail(adsException);
					}
				}
			}
		});
	}

	private void releaseCurrentAdapter() {
		if (_currentAdapter != null) {
			_currentAdapter.releaseMemory();
			_currentAdapter = null;
		}
	}

	/**
	 * set time out
	 * 
	 * @param timeOut
	 *            in seconds
	 */
	public void setTimeOut(int timeOut) {
		// The time-out is given in seconds and stored in milliseconds. Only values of 2 or more
		// are used: 1 gives 1000, which is not above 1000, so it is ignored, while 5 is stored as
		// 5000.
		if ((timeOut * 1000) > MNGConstants.DEFAULT_TIME_OUT) {
			this._timeOut = timeOut * 1000;
		}
	}

	/**
	 * set current PlacementId
	 * 
	 * @param placementId
	 *            placement id
	 */
	public void setPlacementId(String placementId) {
		if (_appId == null) {
			Log.e(TAG, "you must call SolteBexFactory.initialize(YOUR_APP_ID)");
			return;
		}
		this._placementId = placementId;
		// Setting a placement also refreshes the dispatcher when the stored expiry is missing or
		// past.
		Date _dispatcherDate = MNGUtils.getDate(_sharedPreferences
				.getExpiresDate());
		Date _currentDate = MNGUtils.getCurrentDate();
		if (_dispatcherDate == null || _currentDate == null
				|| (_currentDate != null && _dispatcherDate != null && _currentDate
						.after(_dispatcherDate))) {
			resetParameter(_context, _sharedPreferences);
		}
	}

	/**
	 * @return true if sdk is loading ads else false
	 */
	public boolean isBusy() {
		return _busy;
	}

	private static void dispatcherDidLoad() {
		_isDownloading = false;
		MNGDebugLog.d(TAG, "dispatcherDidLoad");
	}

	private static void dispatcherDidFail() {
		_isDownloading = false;
		MNGDebugLog.e(TAG, "dispatcherDidFail");
	}

	/**
	 * enable or disable debug mode
	 * 
	 * @param enabled
	 *            true to enable debug mode and false to disable it
	 */
	public static void setDebugModeEnabled(boolean enabled) {
		MNGConstants.DEBUG_MODE = enabled;
	}

	/**
	 * Returns the adapter for the next priority, or null. Priorities are looked up as string keys
	 * "1", "2", … after incrementing from PRIORITY_START. The first gap or unknown server name
	 * ends the round and resets the priority.
	 */
	private SolteBexAdapter selectNextAdapter() {

		// if no ads or complete tour stop load banner

		if (_adServers == null) {
			return null;
		}
		// capping
		if (_capping > 0 && _currentCappingIndex > 0
				&& _currentAdapterPriority == MNGConstants.PRIORITY_START) {
			_currentCappingIndex--;
			return null;
		}
		if (_currentAdapterPriority == MNGConstants.PRIORITY_START
				&& _capping > 0) {
			_currentCappingIndex = _capping;
		}

		// remove current adapter
		releaseCurrentAdapter();

		_currentAdapterPriority++;

		MNGDebugLog.d(TAG, "current adapter priority is "
				+ _currentAdapterPriority);

		MNGServer mngServer = _adServers.get(_currentAdapterPriority + "");
		if (mngServer != null) {
			if (mngServer.getServerName().equals("smartAdServer")) {
				MNGDebugLog.d(TAG, "MNGSmartAdServer selected "
						+ mngServer.toString());
				return new MNGSASAdapter(mngServer.getParameter(), _context);
			} else if (mngServer.getServerName().equals("dfp")) {
				MNGDebugLog.d(TAG, "MNGDFP selected " + mngServer.toString());
				return new MNGDFPAdapter(mngServer.getParameter(), _context);
			} else if (mngServer.getServerName().equals("mngperf")) {
				MNGDebugLog.d(TAG,
						"MNGMngperf selected " + mngServer.toString());
				return new MNGMngPerfAdapter(mngServer.getParameter(),
						_context);
			} else if (mngServer.getServerName().equals("fb")) {
				MNGDebugLog.d(TAG, "MNGFb selected " + mngServer.toString());
				return new MNGFacebookAdapter(mngServer.getParameter(),
						_context);
			} else if (mngServer.getServerName().equals("norviNex")) {
				MNGDebugLog.d(TAG,
						"MNGNorviNex selected " + mngServer.toString());
				return new MNGNorviNexAdapter(mngServer.getParameter(),
						_context);
			} else {
				MNGDebugLog.d(TAG, "adapter not found");
			}
		}
		MNGDebugLog.d(TAG, "current Adapter is empty");
		_currentAdapterPriority = MNGConstants.PRIORITY_START;
		return null;
	}

	@Override
	protected boolean displayInterstitial() {
		if (_currentAdapter != null) {
			return _currentAdapter.displayInterstitial();
		}
		return false;
	}

	@Override
	protected boolean isInterstitialReady() {
		if (_currentAdapter != null) {
			return _currentAdapter.isInterstitialReady();
		}
		return false;
	}

	/**
	 * Rebuilds the priority-to-server map from the dispatcher JSON for _placementId. It reads
	 * "refresh-rate", "capping" and each known server's "priority" and "params".
	 */
	private void sortAdsServersByPriority() {
		MNGDebugLog.d(TAG, "sort ads servers by priority");
		try {
			boolean wrongPlacementId = true;
			// Two servers with the same priority share one key, so the one later in
			// MNGAllServerName replaces the earlier.
			HashMap<String, MNGServer> adServers = new HashMap<String, MNGServer>();
			JSONObject jsonDispatcher = new JSONObject(_dispatcher);
			JSONArray jsonPlacements = new JSONArray(
					jsonDispatcher.getString("placements"));
			int refreshRate = MNGConstants.REFRESH_RATE_NOT_SET;
			int capping = MNGConstants.CAPPING_NOT_SET;
			for (int i = 0; i < jsonPlacements.length(); i++) {
				String serverPlacementId = jsonPlacements.getJSONObject(i)
						.getString("id");

				if (_placementId != null && serverPlacementId.equals(_placementId)) {
					JSONObject jsonAdservers = jsonPlacements.getJSONObject(i)
							.getJSONObject("adservers");
					refreshRate = jsonPlacements.getJSONObject(i).getInt(
							"refresh-rate");
					capping = jsonPlacements.getJSONObject(i)
							.getInt("capping");
					for (int j = 0; j < MNGParameter.MNGAllServerName.length; j++) {
						if (jsonAdservers
								.has(MNGParameter.MNGAllServerName[j])) {
							JSONObject jsonAdserver = jsonAdservers
									.getJSONObject(MNGParameter.MNGAllServerName[j]);
							int serverPriority = jsonAdserver.getInt("priority");
							JSONObject jsonParams = jsonAdserver.getJSONObject("params");
							HashMap<String, String> mapParams = new HashMap<String, String>();
							// Every param value is read as a string.
							for (int k = 0; k < jsonParams.length(); k++) {
								mapParams.put(
										jsonParams.names().getString(k),
										jsonParams.getString(jsonParams.names()
												.getString(k)));
							}
							MNGServer mngServer = new MNGServer(mapParams,	MNGParameter.MNGAllServerName[j]);
							adServers.put(serverPriority + "", mngServer);
						}
					}
					wrongPlacementId = false;
					break;
				}
			}

			// An unknown placement still replaces the map with an empty one, so selectNextAdapter
			// finds nothing and returns null.
			if(wrongPlacementId){
				MNGDebugLog.e(TAG,"wrong placementId");
			}
			
			// The stored capping is one less than the JSON value. The counter in selectNextAdapter
			// counts the rounds to skip, so a JSON capping of 1 or less turns capping off.
			this._capping = capping - 1;
			this._refreshRate = refreshRate;
			this._adServers = adServers;

		} catch (JSONException e) {
			MNGDebugLog.e(TAG, "JSONException :" + e.toString());
		}
	}

	@Override
	public void interstitialDisappear() {
		if (_interstitialListener != null) {
			_interstitialListener.interstitialDisappear();
		}
	}

	/**
	 * Banners from this factory are then passed on bare, without the container view.
	 */
	void requestSimpleAdBanner(){
		requestContainer = false;
	}

	@Override
	public void nativeAdCollectionDidLoad(final ArrayList<MNGNativeObject> nativeObjectCollection) {
		_busy = false;
		// Resets the index so the next collection request starts from the first child.
		_collectionIndex = MNGConstants.COLLECTION_START;
		_handler.post(new Runnable() {
			public void run() {
				if (_nativeCollectionListener != null) {
					_nativeCollectionListener.nativeAdCollectionDidLoad(nativeObjectCollection);
				}
			}
		});
	}


	@Override
	public void nativeAdCollectionDidFail(final Exception adsCollectionException) {
		_busy = false;
		_collectionIndex = MNGConstants.COLLECTION_START;
		_handler.post(new Runnable() {
			public void run() {
				if(_nativeCollectionListener != null){
					_nativeCollectionListener.nativeAdCollectionDidFail(adsCollectionException);
				}
			}
		});
	}

}
