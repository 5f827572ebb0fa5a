/*
 * Pairs keys with values by index in a new HashMap; a repeated key keeps its last value.
 */
package com.galrovel.android.sdk.notify.uils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	public static Map<String, String> buildMap(String[] keys, String[] values) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
