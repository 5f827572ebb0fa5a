/*
 * Decides by extension whether a url or path names an image, which is how NotificationBuilder
 * chooses to fetch an icon.
 */
package com.galrovel.android.sdk.notify.uils;

import java.util.Arrays;
import java.util.List;

public class CheckFileUtils {
	private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");

	/**
	 * 文件的小写扩展名（url或路径），没有时为""
	 */
	public static String getFileType(String urlOrPath) {
		// Query and fragment are cut off first, so "dir/a.PNG?x=1" gives "png". Only the last path
		// segment is searched, so "v1.2/readme" gives "".
		String name = urlOrPath.split("[?#]")[0];
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	public static boolean isImage(String type) {
		return IMAGE_TYPES.contains(type);
	}
}
