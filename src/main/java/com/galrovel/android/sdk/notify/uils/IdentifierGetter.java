/*
 * Looks resources up by name at run time within this app's own package; an unknown name gives 0,
 * as Resources.getIdentifier does.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;

/**
 * 按名称获取本应用包内的资源id
 */
public class IdentifierGetter {
	public static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIDIdentifier(Context context, String name) {
		return getIdentifier(context, name, "id");
	}
}
