/*
 * Builds a banner ad container from layout XML. The constructor reads layout_width and
 * layout_height plus two custom attributes, a placement id and a top or bottom alignment, then has
 * SolteBexFactory create a banner sized in dp. If either dimension is match_parent, creation waits
 * for the first global layout, when real pixel sizes are known; otherwise it runs at once. The
 * view acts as the factory's listener: it adds the loaded ad as a child, logs failures, and
 * releases the factory when detached from the window.
 */
package com.soltebex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.soltebex.SolteBexFactory;
import com.soltebex.global.MNGConstants;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGUtils;

class MNGBannerView extends RelativeLayout implements MNGBannerListener {
    
    /**
     * TAG takes the factory's class name, so this view's log lines appear under SolteBexFactory.
     */
    private final String TAG = SolteBexFactory.class.getSimpleName();

    private int width;
    private int height;
    private SolteBexFactory bannerFactory;
    private String placementId;
    /**
     * Holds the raw "bannerAdjuste" value; only the exact string "top" selects top alignment, and
     * any other non-null value means bottom.
     */
    private String gravity = null;
    private String gravity_top = "top";
    
    private final int wrap_content = LayoutParams.WRAP_CONTENT;
    private final int match_parent = LayoutParams.MATCH_PARENT;
    /**
     * The constructor reads width and height from indices 0 and 1 of this array, matching the
     * order of these attributes.
     */
    private static final int[] DEFAULT_ATTRS = new int[] {
        android.R.attr.layout_width,
        android.R.attr.layout_height
    };
	public MNGBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        if (null != attrs) {
            TypedArray defaultAttrs = context.obtainStyledAttributes(attrs, DEFAULT_ATTRS);
            // getLayoutDimension gives pixels for a fixed size, or the negative constants
            // MATCH_PARENT and WRAP_CONTENT, which later code tests for; a missing attribute falls
            // back to match_parent.
            this.width = defaultAttrs.getLayoutDimension(0, match_parent);
            this.height= defaultAttrs.getLayoutDimension(1, match_parent);
            // The TypedArray must be recycled after the last read, and no reads from it may
            // follow.
            defaultAttrs.recycle();
            this.placementId = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.soltebex", "bannerPlacemntId");
            this.gravity = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.soltebex", "bannerAdjuste");
            // Without a placement id the constructor returns here, skipping gravity setup and
            // creation; createBanner would do nothing without an id anyway.
            if(this.placementId == null)
            {
            	Log.e(TAG,"banner_placement_id must be set to banner placement id");
            	return;
            }
            if(this.gravity != null)
            {
            	if(this.gravity.equals(gravity_top))
            	{
            	  this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            	}
            	else
            	{
            		this.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            	}
            }
            else
            {
            	// An absent alignment attribute defaults to the top.
            	this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
            }
        }
        
        // Sizes given as match_parent are only known after layout
        if(this.height == match_parent || this.width == match_parent)
        {
        	// If attrs was null, width and height stay 0 and this branch is skipped; createBanner
        	// then does nothing because placementId is null.
        	ViewTreeObserver observer = this.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
     
                @Override
                public void onGlobalLayout() {
                	 // The listener removes itself first, so later layout passes do not create a
                	 // second banner.
                	 getViewTreeObserver().removeGlobalOnLayoutListener(this);
                     if(height == match_parent)
                     {
                    	 // For example, a match_parent width in a 1080-pixel-wide parent becomes
                    	 // 1080 here, and createBanner then uses that pixel value.
                    	 height = getHeight();
                     }
                     
                     if(width == match_parent)
                     {
                    	 width = getWidth();
                     }
                     createBanner(getContext());       
                }
            }); 
        }
        else
        {
        	createBanner(this.getContext());
        }
        
        
	}
	
	private void createBanner(Context context)
	{
		if(placementId != null)
		{
			// wrap_content has no measured size, so the default dp size is turned into pixels
			// here, to match the pixel units used everywhere else in this class.
			if(height == wrap_content)
			{
	        	 height = (int) MNGUtils.convertDpToPixel(MNGConstants.DEFAULT_HEIGHT, context);
	        }
	        
	        if(width == wrap_content)
	        {
	        	width = (int) MNGUtils.convertDpToPixel(MNGConstants.DEFAULT_WIDTH, context);
	        }
			
        	// A new factory is made on each call; the paths above call createBanner at most once
        	// per view.
        	bannerFactory = new SolteBexFactory(context);
            bannerFactory.setPlacementId(placementId);
            bannerFactory.setBannerListener(this);
            // Sizes are in pixels up to this point, but MNGFrame takes dp, and the int cast drops
            // any fraction; for example, 1080 px at density 3 gives 360 dp.
            bannerFactory.createBanner(new MNGFrame( (int) MNGUtils.convertPixelsToDp(width, context),(int) MNGUtils.convertPixelsToDp(height, context)));
		}
	}
	

	@Override
	public void bannerDidLoad(View adView) 
	{
			// The loaded ad is added as a child and placed by this layout's gravity, so the
			// container's centring rule is dropped.
			((RelativeLayout.LayoutParams) adView.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
			// The ad keeps its own layout params, with the centring rule already removed above.
			addView(adView);	
	}

	@Override
	public void bannerDidFail(Exception adsException)
	{
		// The failure is only logged, through MNGDebugLog, so nothing shows unless DEBUG_MODE is
		// on, and the banner is not retried.
		MNGDebugLog.e(TAG, "bannerDidFail "+ adsException.toString()); 		
	}

	@Override
	protected void onDetachedFromWindow() {
		// bannerFactory is still null if no placement id was set, or if the view is detached
		// before the deferred layout has run.
		if(bannerFactory != null)
		{
			bannerFactory.releaseMemory();
		}
		// The factory is released before calling super, while the view is still attached.
		super.onDetachedFromWindow();
	}
	

}
