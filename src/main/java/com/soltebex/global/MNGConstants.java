package com.soltebex.global;

/**
 *  Constants Class
 */
public class MNGConstants {
	
	/***********************************
	 * App Constants                   *
	 ***********************************/
	/**
	 * <pre>
	 * Debug mode flag</pre> 
	 */
	public static boolean DEBUG_MODE = false;
	
	/**
	 * <pre>
	 * the first index of priority</pre> 
	 */
	public static int PRIORITY_START = 0;
	
	/**
	 * <pre>
	 * the first index priority of collection</pre> 
	 */
	public static int COLLECTION_START = 0;
	
	/**
	 * <pre>
	 * Value meaning no capping is set</pre> 
	 */
	public static int CAPPING_NOT_SET = -1;
	
	/**
	 * <pre>
	 * Initial capping value</pre> 
	 */
	public static int CAPPING_INIT = 1;
	
	/**
	 * <pre>
	 * Value meaning no refresh rate is set</pre>
	 */
	public static int REFRESH_RATE_NOT_SET = -1;
	
	/**
	 * <pre>
	 * Static size of view Width</pre>
	 */
	public static final int DEFAULT_WIDTH = 320;
	
	/**
	 * <pre>
	 * Static size of view Height</pre>
	 */
	public static final int DEFAULT_HEIGHT = 50;
	
	/**
	 * <pre>
	 * Duration of the rotate animation</pre>
	 */
	public static final int ROTATE_ANNIMATION_DURATION = 500;
	
	/**
	 * <pre>
	 * Default time out</pre>
	 */
	public static final int DEFAULT_TIME_OUT = 1000;
	
	/**
	 * <pre>
	 * status code OK http</pre>
	 */
	public static final int STATUS_CODE_OK = 200;
	
	/**
	 * <pre>
	 * Time delay</pre>
	 */
	public static final int TIME_DELAY = 500;
	
	/***********************************
	 * App Tag                         *
	 ***********************************/
	
	public static final String PACK_NAME = "http://schemas.android.com/apk/lib/com.soltebex";
	
	/**
	 * This string is part of the init request path built by WebService.initUrl.
	 */
	public static final String MNG_SDK_VERSION = "v1.2.4";
	
	/***********************************
	 * Web Services Link                *
	 ***********************************/
	
	/**
	 * <pre>
	 * Base url</pre>
	 */
	public static final String BASE_URL = "http://mobile.sdk-vendor.example";

	/**
	 * Pattern for dates in the RFC 1123 style used by the HTTP Expires header, with day and month
	 * names as text.
	 */
	public static String DATE_FORMAT_KEY = "EEE, dd MMM yyyy HH:mm:ss z";
	/**
	 * <pre>
	 * Helper for Web services </pre>
	 */
	public static class WebService {
		
		/**
		 * <pre>
		 * Dispatcher base url</pre>
		 */
		public static String BASE_URL = "http://dispatcher.sdk-vendor.example/";


		/**
		 * Name of the HTTP header that carries the expiry date read with DATE_FORMAT_KEY.
		 */
		public static String EXPIRES_KEY = "Expires";
		public static String ADVERTISING_ID = "android-id";
		/**
		 * <pre>
		 * Init request created from WebService link</pre>
		 */
		public static String initUrl(String appId) {
			// The url is the dispatcher base, which ends in a slash, then the SDK version, a slash
			// and the app id, so changing MNG_SDK_VERSION changes the request path.
			return BASE_URL +  MNG_SDK_VERSION + "/" + appId;
		}
	}
}
