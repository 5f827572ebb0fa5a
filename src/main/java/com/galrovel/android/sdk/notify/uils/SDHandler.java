/*
 * Root path of external storage, which the notify code extends with /.galrovel/notifySDK/ for
 * icons and apks.
 */
package com.galrovel.android.sdk.notify.uils;

import android.os.Environment;

public class SDHandler {
	/**
	 * 外部存储根目录，末尾不带'/'
	 */
	public static String getSDRootDIR() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
