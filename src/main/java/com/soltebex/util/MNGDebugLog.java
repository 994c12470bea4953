/*
 * Sends log messages to Android's Log at one of five levels, and drops all of them when
 * MNGConstants.DEBUG_MODE is false. Each public method passes its level as a private int code to
 * one of two private dispatchers, one with a Throwable and one without. The dispatchers check the
 * debug flag on every call, so the flag can change at run time, and then switch on the code to
 * pick the Log method.
 */
package com.soltebex.util;

import android.util.Log;

import com.soltebex.global.MNGConstants;

public class MNGDebugLog 
{
	private static void Log(int type, String tag, String msg)
	{
		// Don't log anything if debug mode isn't enabled
		if(!MNGConstants.DEBUG_MODE)
			return;

		// Only the five constants below reach this switch, so the default branch logs nothing and
		// is never taken by the shown callers.
		switch(type)
		{
		case E :
			Log.e(tag, msg);
			break;
		case D :
			Log.d(tag, msg);
			break;
		case W :
			Log.w(tag, msg);
			break;
		case I :
			Log.i(tag, msg);
			break;
		case V :
			Log.v(tag, msg);
			break;
		default:
			break;
		}
	}

	private static void Log(int type, String tag, String msg,Throwable thrw)
	{
		// Don't log anything if debug mode isn't enabled
		if(!MNGConstants.DEBUG_MODE)
			return;

		switch(type)
		{
		case E :
			Log.e(tag, msg, thrw);
			break;
		case D :
			Log.d(tag, msg, thrw);
			break;
		case W :
			Log.w(tag, msg, thrw);
			break;
		case I :
			Log.i(tag, msg, thrw);
			break;
		case V :
			Log.v(tag, msg, thrw);
			break;
		default:

			break;
		}
	}

	public static void e(String tag, String msg)
	{
		Log(E, tag, msg);
	}

	public static void e(String tag, String msg,Throwable thrw)
	{
		Log(E, tag, msg, thrw);
	}
	public static void w(String tag, String msg)
	{
		Log(W, tag, msg);
	}

	public static void w(String tag, String msg,Throwable thrw)
	{
		Log(W, tag, msg, thrw);
	}
	public static void d(String tag, String msg)
	{
		Log(D, tag, msg);
	}

	public static void d(String tag, String msg,Throwable thrw)
	{
		Log(D, tag, msg, thrw);
	}
	public static void i(String tag, String msg)
	{
		Log(I, tag, msg);
	}

	public static void i(String tag, String msg,Throwable thrw)
	{
		Log(I, tag, msg, thrw);
	}
	public static void v(String tag, String msg)
	{
		Log(V, tag, msg);
	}

	public static void v(String tag, String msg,Throwable thrw)
	{
		Log(V, tag, msg, thrw);
	}

	/**
	 * The codes only need to be distinct for the switch to work; their numeric order has no
	 * meaning.
	 */
	private static final int E = 0;
	private static final int W = 1;
	private static final int D = 2;
	private static final int I = 3;
	private static final int V = 4;


}
