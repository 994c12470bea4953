/*
 * Drives the NorviNex ad SDK for banner, native and interstitial requests by polling it rather
 * than waiting on its callbacks. A create method checks the API key and secret, starts the SDK,
 * fixes the timeout via checkOutTimeOutPriority and schedules a timer for 100 ms. onTimeOut then
 * checks whether an ad is available and reports it to the listener for the current _adsType. If
 * nothing is ready at the first check, one more check is scheduled for the rest of the timeout,
 * after which a TimeoutException is reported. The key, secret and SDK object are static, so every
 * instance shares and overwrites them, and releaseMemory stops the SDK and cancels the timer.
 */
package com.soltebex;

import android.content.Context;

import com.norvinex.adUnitJAR.exceptions.AFAdAlreadyDisplayedException;
import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.soltebex.global.MNGConstants;
import com.soltebex.listener.MNGTimeOutListener;
import com.soltebex.task.MNGTimeOutTask;
import com.soltebex.util.SolteBexType;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

public class MNGNorviNexAdapter extends SolteBexAdapter implements
        MNGTimeOutListener {

    /**
     * Static, so the credentials and SDK configuration of the most recently constructed adapter
     * apply to all instances; isValidId reads these.
     */
    private static String _MNGAPIKEY;
    private static String _MNGAPISECRET;
    private static AFAdSDK _adSdk;
    private AFAdSDKSashimiView _banner;
    private MNGFrame _frame;
    /*
     * How long we will check if sdk download is completed
     */
    private int _synchronizedTime = 100;
    /*
     * flag that indicates we have to restart the timer because the
     * synchronising was not finished.
     */
    private boolean _waiting;
    /**
     * Holds the pending check; scheduletimer replaces it and cancelTimeOut clears it.
     */
    private Timer _timer;

    /**
     * Frame heights, in dp, below this value get the Minimal sashimi format, and heights at or
     * above it get the Extended one.
     */
    private final int _sashimiFormatExtendedHeight = 250;
    private final String TAG = MNGNorviNexAdapter.class.getSimpleName();

    public MNGNorviNexAdapter(HashMap<String, String> parameters, Context context) {
        super(parameters, context);
        // Allows one longer second check after the first 100 ms check finds nothing; this field is
        // set to true only here.
        _waiting = true;

        _MNGAPIKEY = _parameters.get("sdkToken");
        _MNGAPISECRET = _parameters.get("secretKey");

        _adSdk = AFSDKFactory.getAFAdSDK().setAPIKey(_MNGAPIKEY)
                .setAPISecret(_MNGAPISECRET);
        _adSdk.prepare(_context);
    }

    @Override
    public boolean createInterstitial(final MNGPreference preference,
                                      boolean displayImmediately) {
        // Without a non-empty key and secret the request is refused before the SDK is started, and
        // no timer is set.
        if (!isValidId()) {
            return false;
        }
        _adSdk.onStart(_context);
        // additional delegate just to detect modal interstial disappear
        _adSdk.setEventsDelegate(new AFAdSDKEventsDelegate() {

            @Override
            public void onModalAdPreDismiss() {
            }

            @Override
            public void onModalAdPreDisplay() {
            }

            @Override
            public void onInStreamAdAvailable() {
            }

            @Override
            public void onLeaveApplication() {
            }

            @Override
            public void onModalAdDisplayed() {
            }

            // Only dismissal is forwarded, as interstitialDisappear; load and failure are found by
            // the timer checks in onTimeOut.
            @Override
            public void onModalAdDismissed() {
                if (_interstitialListener != null) {
                    _interstitialListener.interstitialDisappear();
                }
            }

            @Override
            public void onModalAdFailedToDisplay(
                    AFAdSDK.AFAdSDKError error) {
            }

            @Override
            public void onModalAdAvailable() {
            }

            @Override
            public void onEngageSDKInitialized() {
            }

            @Override
            public void onAdUnitInitialized() {
            }

            @Override
            public void onAdsLoaded() {
            }
        });
        // The timeout is fixed before the first 100 ms check is scheduled; returning true only
        // means the request started, and the outcome arrives later through the listener.
        checkOutTimeOutPriority();
        scheduletimer(_synchronizedTime);
        return true;
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        if (!isValidId()) {
            return false;
        }
        // A null frame falls back to the default size, since onTimeOut reads _frame's width and
        // height to size the view.
        if (frame != null) {
            _frame = frame;
        } else {
            _frame = new MNGFrame(MNGConstants.DEFAULT_WIDTH, MNGConstants.DEFAULT_HEIGHT);
        }
        _adSdk.onStart(_context);
        // Replaces any delegate an earlier createInterstitial set on the shared SDK object, so
        // that interstitial dismissal delegate is not kept for this request.
        _adSdk.setEventsDelegate(null);
        checkOutTimeOutPriority();
        scheduletimer(_synchronizedTime);
        return true;
    }

    @Override
    public boolean createNative(final MNGPreference preference) {
        if (!isValidId()) {
            return false;
        }
        // Native requests always use the default frame; the native object wraps a sashimi view
        // built to that size.
        _frame = new MNGFrame(MNGConstants.DEFAULT_WIDTH, MNGConstants.DEFAULT_HEIGHT);
        _adSdk.onStart(_context);
        _adSdk.setEventsDelegate(null);
        checkOutTimeOutPriority();
        scheduletimer(_synchronizedTime);
        return true;
    }

    @Override
    public void onTimeOut() {
        // Each check runs on a new thread and holds the _object lock, so checks and the listener
        // calls they make happen one at a time and off the thread that fired the timer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (_object) {
                    switch (_adsType) {
                        case SolteBexTypeInterstitial: {
                            // An interstitial counts as loaded only when a Sushi modal ad is
                            // available and no modal ad is on screen.
                            if (_adSdk.isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi) && !_adSdk.isModalAdDisplayingNow()) {
                                if (_interstitialListener != null) {
                                    _interstitialListener.interstitialDidLoad();
                                }
                            } else if (_waiting) {
                                _waiting = false;
                                // Second check: with a "timeout" parameter of 5, _timeOut is 5500,
                                // so this check fires 5400 ms after the first, about 5500 ms after
                                // the request.
                                scheduletimer(_timeOut - _synchronizedTime);
                            } else {
                                if (_interstitialListener != null) {
                                    Exception timeOutException = new TimeoutException();
                                    MNGDebugLog.e(TAG, timeOutException.toString());
                                    _interstitialListener.interstitialDidFail(timeOutException);
                                }
                            }
                        }
                        break;
                        case SolteBexTypeNative:
                        case SolteBexTypeBanner: {
                            // Availability is always counted for the Minimal format, even when the
                            // frame's height selects Extended below.
                            if (_adSdk.numberOfSashimiAdsAvailableForFormat(AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal) != 0) {
                                // The frame is in dp; the pixel sizes are made final so the size
                                // provider below can capture them.
                                final int norviNexWidthPix = (int) MNGUtils.convertDpToPixel(_frame.getWidth(), _context);
                                final int norviNexHeightPix = (int) MNGUtils.convertDpToPixel(_frame.getHeight(), _context);
                                AFAdSDK.AFAdSDKSashimiFormat adSDKSashimiFormat;
                                if (_frame.getHeight() < _sashimiFormatExtendedHeight) {
                                    adSDKSashimiFormat = AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal;
                                } else {
                                    adSDKSashimiFormat = AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatExtended;
                                }
                                _banner = _adSdk.sashimiViewForFormat(adSDKSashimiFormat, new AFAdSDK.AFAdSizeProvider() {
                                    @Override
                                    public AFAdSDK.AFAdSize provideSize() {
                                        AFAdSDK.AFAdSize size = new AFAdSDK.AFAdSize();
                                        size.width = norviNexWidthPix;
                                        size.height = norviNexHeightPix;
                                        return size;
                                    }
                                }, _context);
                                // A banner request with a banner listener gets the view itself;
                                // any other case, including a banner request without a banner
                                // listener, goes to the native listener as an MNGNativeObject when
                                // one is set.
                                if (_adsType == SolteBexType.SolteBexTypeBanner && _bannerListener != null) {
                                    _bannerListener.bannerDidLoad(_banner);
                                } else {
                                    if (_nativeListener != null) {
                                        _nativeListener
                                                .nativeObjectDidLoad(new MNGNativeObject(_banner));
                                    }
                                }
                            } else if (_waiting) {
                                _waiting = false;
                                scheduletimer(_timeOut - _synchronizedTime);
                            } else {
                                // The same timeout failure as for interstitials, sent to whichever
                                // listener matches the requested type.
                                Exception timeOutException = new TimeoutException();
                                MNGDebugLog.e(TAG, timeOutException.toString());
                                if (_adsType == SolteBexType.SolteBexTypeBanner) {
                                    if (_bannerListener != null) {
                                        _bannerListener.bannerDidFail(timeOutException);
                                    }
                                } else if (_adsType == SolteBexType.SolteBexTypeNative){
                                    if (_nativeListener != null) {
                                        _nativeListener
                                                .nativeObjectDidFail(timeOutException);
                                    }
                                }
                            }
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
     * SDK resources are released first while _context is still set, because unRegisterContext
     * needs it; super.releaseMemory then nulls the context and listeners.
     */
    @Override
    public void releaseMemory() {
        if (_banner != null) {
            _adSdk.releaseSashimiView(_banner);
            _banner = null;
        }
        _adSdk.cancelAllPendingAdRequests(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi);
        _adSdk.unRegisterContext(_context);
        _adSdk.onStop();
        cancelTimeOut();
        super.releaseMemory();
    }

    private void cancelTimeOut() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    /**
     * timeOut is in milliseconds; each call starts a new Timer whose task fires once.
     */
    private void scheduletimer(int timeOut) {
        // The old timer is cancelled first, so no timer thread is left behind.
        cancelTimeOut();
        _timer = new Timer();
        _timer.schedule(new MNGTimeOutTask(this), timeOut);

    }

    @Override
    public boolean displayInterstitial() {
        // Returns true only when a Sushi modal ad is available and the SDK accepts the request; an
        // AFAdAlreadyDisplayedException turns into false.
        if (_adSdk
                .isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi)) {
            try {
                _adSdk.requestModalAd(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi, _context);
            } catch (AFAdAlreadyDisplayedException e) {
                MNGDebugLog.e(TAG, e.toString());
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Guards against a null SDK object before asking about Sushi ad availability.
        if (_adSdk != null) {
            return _adSdk
                    .isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi);
        }
        return false;
    }

    private boolean isValidId() {
        // Reads the static credentials taken from the sdkToken and secretKey parameters; a null or
        // empty value logs a hint and fails.
        if (_MNGAPIKEY == null
                || _MNGAPIKEY.equals("")
                || _MNGAPISECRET == null
                || _MNGAPISECRET.equals("")) {
            MNGDebugLog.e(TAG, "verify your ids");
            return false;

        }
        return true;
    }

}
