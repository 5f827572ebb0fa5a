/*
 * Reads an apk file's package name and version name without installing it; a file that
 * PackageManager can't parse gives null.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class APKInfoGetter {
	/**
	 * apk文件的包信息，不是apk时为null
	 */
	public static APKFileInfo getApkFileInfo(Context context, String path) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? null : new APKFileInfo(info.packageName, info.versionName);
	}
}
