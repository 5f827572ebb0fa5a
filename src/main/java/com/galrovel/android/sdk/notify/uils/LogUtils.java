/*
 * Thin wrappers over android.util.Log, so all logging in the notify code goes through one class.
 */
package com.galrovel.android.sdk.notify.uils;

import android.util.Log;

public class LogUtils {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
