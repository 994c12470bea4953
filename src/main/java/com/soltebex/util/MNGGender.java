/*
 * Genders a targeting preference can carry; unknown is the default.
 */
package com.soltebex.util;

/**
 * The user's gender for targeting.
 */
public enum MNGGender {
	MNGGenderUnknown, MNGGenderMale, MNGGenderFemale
}
