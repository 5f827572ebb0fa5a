/*
 * URL-safe Base64 of some bytes, used to name files after urls, so the same url always maps to the
 * same file.
 */
package com.galrovel.android.sdk.notify.uils;

import android.util.Base64;

public class Encrypter {
	/**
	 * Base64 without '/' or line breaks, so that the text can name a file
	 */
	public static String BASE64Encoder(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
