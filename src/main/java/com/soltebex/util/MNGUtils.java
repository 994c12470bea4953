/*
 * Static, stateless helpers for the library. They parse the stored dispatcher expiry, read the
 * device's android id, check connectivity, hash with MD5, convert between dp and pixels, and
 * render any drawable into a bitmap.
 */
package com.soltebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.soltebex.global.MNGConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for dates, device ids, network state and sizes.
 */
public class MNGUtils {

	/**
	 * Parses a date in the DATE_FORMAT_KEY form, or returns null when it can't.
	 */
	public static Date getDate(String date) {
		// Null and unparseable input both give null, so a caller checks one value for a missing or
		// broken date.
		if (date == null) {
			return null;
		}
		try {
			// A new formatter on each call avoids sharing SimpleDateFormat, which is not
			// thread-safe. The English locale keeps parsing independent of the device's language.
			return new SimpleDateFormat(MNGConstants.DATE_FORMAT_KEY, Locale.ENGLISH).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	/**
	 * The device's android id, sent hashed with the dispatcher request.
	 */
	public static String getAdvertisingId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Lower-case hex md5 of the string.
	 */
	public static String md5(String string) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		// %02x pads each byte to two digits and prints negative bytes unsigned, so 0x0f gives 0f
		// and -1 gives ff, 32 characters in all.
		for (byte b : MessageDigest.getInstance("MD5").digest(string.getBytes())) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static float convertDpToPixel(float dp, Context context) {
		// At xhdpi the density is 2, so 320 dp gives 640 pixels.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Draws the drawable into a bitmap of its own size, 1x1 when it has none.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as plain colours, report -1; Math.max raises that
		// to 1 so createBitmap gets a valid size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
				Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the canvas, or the drawable draws within whatever bounds it had
		// before, possibly none.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
