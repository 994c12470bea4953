package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import java.util.Date;

/**
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): the targeting of one ad request.
 */
public class PublisherAdRequest {

	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	private Date birthday;
	private int gender = GENDER_UNKNOWN;
	private Location location;

	public Date getBirthday() {
		return birthday;
	}

	public int getGender() {
		return gender;
	}

	public Location getLocation() {
		// Only three callbacks in this stub; Google's AdListener also has onAdOpened and
		// onAdLeftApplication.
		return location;
	}

	public static class Builder {
		private final PublisherAdRequest request = new PublisherAdRequest();

		public Builder setBirthday(Date birthday) {
			request.birthday = birthday;
			return this;
		}

		public Builder setGender(int gender) {
			request.gender = gender;
			return this;
		}

		public Builder setLocation(Location location) {
			request.location = location;
			return this;
		}

		/**
		 * Every call hands back the same request, so setters used after build change a request
		 * already built; Google's builder makes a new one.
		 */
		public PublisherAdRequest build() {
			return request;
		}
	}
}
