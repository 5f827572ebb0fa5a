/*
 * Wraps the private galrovel_notify preferences that hold the first-launch flag and the last poll
 * time PollingAlarmSender schedules from.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存首次启动标记和上次轮询时间
 */
public class SPValueHandler {
	private static final String NAME = "galrovel_notify";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String LAST_POLLING_TIME = "last_polling_time";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getFirstLaunch(Context context) {
		return sp(context).getBoolean(FIRST_LAUNCH, true);
	}

	public static void setFirstLaunch(Context context, boolean firstLaunch) {
		// commit writes synchronously, so the value is stored before the call returns.
		sp(context).edit().putBoolean(FIRST_LAUNCH, firstLaunch).commit();
	}

	/**
	 * 上次轮询时间，从未记录时为-1
	 */
	public static long getLastPollingTime(Context context) {
		return sp(context).getLong(LAST_POLLING_TIME, -1);
	}

	public static void setLastPollingTime(Context context, long time) {
		sp(context).edit().putLong(LAST_POLLING_TIME, time).commit();
	}

	/**
	 * 清空上次轮询状态，下一次轮询立即进行
	 */
	public static void clearLastPollingData(Context context) {
		// Stores 0 instead of removing the key: -1 would restart the clock at the next sendAlarm,
		// while 0 puts the first trigger in the past.
		setLastPollingTime(context, 0);
	}
}
