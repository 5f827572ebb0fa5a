/*
 * Builds the ACTION_VIEW intent with the apk MIME type, which opens the system installer for a
 * file.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class APKInstaller {
	/**
	 * 打开系统的安装界面
	 */
	public static void doNormalInstall(Context context, File file) {
		context.startActivity(getInstallIntent(file));
	}

	public static Intent getInstallIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets callers that hold only a service or application context start the
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
