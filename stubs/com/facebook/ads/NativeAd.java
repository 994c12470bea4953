package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

/**
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): a native ad whose texts name
 * the placement it was asked for, with placeholder image URLs and no star rating.
 */
public class NativeAd implements Ad {

	private final String placementId;
	private AdListener listener;
	private View view;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		StandIn.answer(StandIn.fb, () -> listener.onAdLoaded(this),
				() -> listener.onError(this, new AdError("No fill")));
	}

	public String getAdTitle() {
		return "title " + placementId;
	}

	public String getAdSocialContext() {
		return "social context " + placementId;
	}

	public String getAdBody() {
		return "body " + placementId;
	}

	public String getAdCallToAction() {
		return "install " + placementId;
	}

	public Rating getAdStarRating() {
		return null;
	}

	public Image getAdIcon() {
		return new Image("http://localhost/icon/" + placementId);
	}

	public Image getAdCoverImage() {
		return new Image("http://localhost/cover/" + placementId);
	}

	/**
	 * A click on the view is a click on the ad.
	 */
	public void registerViewForInteraction(View view) {
		this.view = view;
		view.setOnClickListener(clicked -> {
			StandIn.clicks++;
			listener.onAdClicked(this);
		});
	}

	public void unregisterView() {
		if (view != null) {
			view.setOnClickListener(null);
		}
	}

	public void destroy() {
	}

	public static class Rating {
		public double getValue() {
			return 0;
		}
	}

	public static class Image {
		private final String url;

		/**
		 * Only the URL is kept here; the public NativeAd.Image also gives width and height.
		 */
		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
