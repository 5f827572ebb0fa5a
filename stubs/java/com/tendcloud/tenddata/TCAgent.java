/*
 * Small replacement for the TalkingData analytics SDK (not served by Maven Central): logs each
 * call and keeps the sessions and events it is given, with the app ID and channel of init.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCAgent {
	private static final String TAG = "TCAgent";
	public static String appId;
	public static String channel;
	public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appId, String channel) {
		TCAgent.appId = appId;
		TCAgent.channel = channel;
		Log.i(TAG, "init " + appId + " " + channel);
	}

	public static void setReportUncaughtExceptions(boolean report) {
		// Only logs the flag and installs no crash handler, unlike TalkingData, which then reports
		// uncaught exceptions.
		Log.i(TAG, "setReportUncaughtExceptions " + report);
	}

	public static void onResume(Context context) {
		keep(sessions, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		keep(sessions, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		keep(events, appId + "|" + channel + "|" + event);
	}

	private static void keep(List<String> list, String entry) {
		Log.i(TAG, entry);
		list.add(entry);
	}
}
