package com.soltebex;

import android.graphics.Bitmap;
import android.view.View;

import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.facebook.ads.NativeAd;
import com.soltebex.util.MNGUtils;

/**
 * Common view of a native ad from either Facebook or Norvinex, holding the fields a layout needs
 * plus the source ad for click handling.
 */
public class MNGNativeObject {	
	private double starRating;
	private String adIconUrl;
	private String adCoverImageUrl;
	
	private String title;
	private String socialContext;
	private String body;
	private String callToAction;
	
	private Bitmap badge = null;
	
	private NativeAd nativeAdFacebook;
	private AFAdSDKSashimiView nativeAdNorviNex;

	public MNGNativeObject() {

	}
	
	public MNGNativeObject(NativeAd ad) {
		nativeAdFacebook = ad;
		
		this.title = ad.getAdTitle();
		this.socialContext = ad.getAdSocialContext();
		this.body = ad.getAdBody();
		this.callToAction = ad.getAdCallToAction();
		if (ad.getAdStarRating() != null) {
			this.starRating = ad.getAdStarRating().getValue();
		} else {
			// A star rating of -1 means the source gave no rating; Norvinex ads always use -1.
			this.starRating = -1;
		}
		// Assumes the Facebook ad has both an icon and a cover image; either being null throws
		// here.
		this.adIconUrl = ad.getAdIcon().getUrl();
		this.adCoverImageUrl = ad.getAdCoverImage().getUrl();
	}
	
	public MNGNativeObject(AFAdSDKSashimiView ad) {
		nativeAdNorviNex = ad;
		
		this.title = ad.getAppName();
		this.socialContext = ad.getAppCategory();
		this.body = ad.getAppTagline();
		this.callToAction = ad.getCallToActionButtonText();
		this.starRating = -1;
		this.adIconUrl = ad.getIconURL();
		if (ad.getScreenshotURLs() != null && ad.getScreenshotURLs().size() > 0) {
			this.adCoverImageUrl = ad.getScreenshotURLs().get(0);
		} else {
			// With no screenshots the cover URL is an empty string rather than null.
			this.adCoverImageUrl = "";
		}
		
		this.badge = MNGUtils.drawableToBitmap(ad.getAssetDrawable(AFAdSDKSashimiView.AFAdSDKSashimiAssetBitmap.AFAdSDKSashimiAssetBitmapAdBadgeLight));
	}
	
	/**
	 * Facebook ads register the view with their SDK; Norvinex ads replace the view's click
	 * listener to forward clicks. An object built with the empty constructor does nothing here.
	 */
	public void registerViewForInteraction(View view) {
		if (nativeAdFacebook != null) {
			nativeAdFacebook.registerViewForInteraction(view);
		} else if (nativeAdNorviNex != null) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nativeAdNorviNex.performClick();
				}
			});
		}
	}

	public String getAdIconUrl() {
		return adIconUrl;
	}

	public void setAdIconUrl(String adIconUrl) {
		this.adIconUrl = adIconUrl;
	}

	public String getAdCoverImageUrl() {
		return adCoverImageUrl;
	}

	public void setAdCoverImageUrl(String adCoverImageUrl) {
		this.adCoverImageUrl = adCoverImageUrl;
	}

	public double getStarRating() {
		return starRating;
	}

	public void setStarRating(double starRating) {
		this.starRating = starRating;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSocialContext() {
		return socialContext;
	}

	public void setSocialContext(String socialContext) {
		this.socialContext = socialContext;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public Bitmap getBadge() {
		return badge;
	}

	public void setBadge(Bitmap badge) {
		this.badge = badge;
	}

}
