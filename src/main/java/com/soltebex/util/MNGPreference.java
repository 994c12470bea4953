/*
 * Holds an optional age, gender and location that the factory's create calls pass on to each
 * network's request.
 */
package com.soltebex.util;

import android.location.Location;

/**
 * User targeting passed on to the ad networks; an age of -1 means none was given.
 */
public class MNGPreference {
	private int age = -1;
	/**
	 * With gender unknown and location null by default, an untouched preference targets nothing.
	 */
	private MNGGender gender = MNGGender.MNGGenderUnknown;
	private Location location;

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public MNGGender getGender() {
		return gender;
	}

	public void setGender(MNGGender gender) {
		this.gender = gender;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
