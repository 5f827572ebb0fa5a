/*
 * Immutable pair of the package name and version name read from an apk; toString prints both, but
 * only the package name has a getter.
 */
package com.galrovel.android.sdk.notify.uils;

public class APKFileInfo {
	private final String pkgName;
	private final String versionName;

	public APKFileInfo(String pkgName, String versionName) {
		this.pkgName = pkgName;
		this.versionName = versionName;
	}

	public String getPkgName() {
		return pkgName;
	}

	@Override
	public String toString() {
		return "APKFileInfo[pkgName=" + pkgName + ", versionName=" + versionName + "]";
	}
}
