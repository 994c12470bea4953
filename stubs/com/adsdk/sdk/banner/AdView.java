package com.adsdk.sdk.banner;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;

import standin.StandIn;

/**
 * Stand-in for the mngperf ad SDK (not the real SDK): a banner is this plain view, which keeps the
 * targeting and user it was given.
 */
public class AdView extends View implements Ad {

	public String gender;
	public int age = -1;
	public String userId;
	private AdListener listener;

	public AdView(Context context, String requestUrl, String publisherId, boolean animation,
			boolean includeLocation, boolean loadOnStart) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setMraid(int mraid) {
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void loadNextAd() {
		StandIn.answer(StandIn.mngperf, () -> listener.adLoadSucceeded(this), listener::noAdFound);
	}

	public void release() {
	}
}
