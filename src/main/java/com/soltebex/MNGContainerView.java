/*
 * Shows one banner and replaces it on a fixed period. The constructor asks a SolteBexFactory for
 * an initial banner and, when the rate is positive, posts a runnable that later asks the factory
 * for a new banner with this view as its listener. Each load or failure posts the runnable again,
 * so the cycle keeps going. It stops when detaching from the window removes the pending runnable
 * and releases the factory.
 */
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

class MNGContainerView extends RelativeLayout implements MNGBannerListener {

    private SolteBexFactory _bannerFactory;
    private Context _context;
    private MNGFrame _mngFrame;
    private String _placementId;
    private int _refreshRate;
    private Handler _handler;
    private MNGPreference _mngPreference;
    private Runnable _runnable;
    private final String TAG = SolteBexFactory.class.getSimpleName();

    public MNGContainerView(Context context, MNGFrame frame,
                            MNGPreference preference, String placementId, int refreshRate) {
        super(context);
        _mngFrame = frame;
        _context = context;
        _placementId = placementId;
        // The rate arrives in seconds and is kept in milliseconds, e.g. 30 becomes 30000; with
        // zero or a negative value no refresh is ever scheduled.
        _refreshRate = refreshRate * 1000;
        _mngPreference = preference;
        _handler = new Handler();
        _runnable = new Runnable() {
            @Override
            public void run() {
                refreshBanner();
            }
        };
        _bannerFactory = new SolteBexFactory(_context);
        _bannerFactory.requestSimpleAdBanner();
        if (_refreshRate > 0) {
            _handler.postDelayed(_runnable, _refreshRate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseMemory();
        super.onDetachedFromWindow();
    }

    public void releaseMemory() {
        // Removing the pending runnable stops the refresh loop; the factory is then nulled, which
        // refreshBanner checks before using it.
        _handler.removeCallbacks(_runnable);
        if (_bannerFactory != null) {
            _bannerFactory.releaseMemory();
        }
        _bannerFactory = null;
    }

    private void refreshBanner() {
        if (_placementId != null && _bannerFactory != null) {
            _bannerFactory.setPlacementId(_placementId);
            _bannerFactory.setBannerListener(this);
            _bannerFactory.createBanner(_mngFrame, _mngPreference);
        }
    }

    @Override
    public void bannerDidLoad(View banner) {
        MNGDebugLog.d(TAG, "banner did refresh");
        // Older banner views are dropped first so the container holds only the newest one.
        removeAllViews();
        addView(banner);
        _handler.postDelayed(_runnable, _refreshRate);
    }

    @Override
    public void bannerDidFail(Exception e) {
        MNGDebugLog.e(TAG, "banner did fail to refresh " + e.toString());
        _handler.postDelayed(_runnable, _refreshRate);
    }
}
