/*
 * Schedules a repeating wake-up alarm whose broadcast comes back to this receiver. Each firing
 * stores the poll time, fetches a JSON array of messages on a background thread and, back on the
 * main thread, hands each message to NotificationBuilder or DownloadBuilder according to its type.
 * The stored poll time lets sendAlarm keep the schedule across restarts.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 轮询：闹钟每28800000ms触发一次，向推送服务器拉取消息并按类型展示
 */
public class PollingAlarmSender extends BroadcastReceiver {
	private static final String TAG = "PollingAlarmSender";
	private static final long INTERVAL = 28800000;
	/**
	 * Fields copied out of each message object; a missing field becomes "", so every map carries
	 * all nine keys.
	 */
	private static final String[] KEYS = { "id", "type", "title", "msg", "icon", "url", "issong", "isshake", "isremove" };

	/**
	 * 第一次启动时第一次轮询在28800000ms之后，清空了轮询状态时立即轮询
	 */
	public static void sendAlarm(Context context) {
		long last = SPValueHandler.getLastPollingTime(context);
		// -1 means no poll time was ever stored, so the clock starts now. The 0 written by
		// clearLastPollingData passes this check, which makes the first trigger, 0 + INTERVAL, lie
		// in the past, and the alarm fires at once.
		if (last < 0) {
			last = System.currentTimeMillis();
			SPValueHandler.setLastPollingTime(context, last);
		}
		// The same request code and the same explicit intent give the same PendingIntent each
		// time, so setRepeating replaces the earlier schedule instead of adding another one.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, PollingAlarmSender.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, last + INTERVAL, INTERVAL, pending);
	}

	@Override
	public void onReceive(Context receiverContext, Intent intent) {
		final Context context = receiverContext.getApplicationContext();
		LogUtils.d(TAG, "轮询");
		SPValueHandler.setLastPollingTime(context, System.currentTimeMillis());
		new AsyncTask<Void, Void, List<Map<String, String>>>() {
			@Override
			protected List<Map<String, String>> doInBackground(Void... params) {
				List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
				try {
					JSONArray array = new JSONArray(Reporter.request(context, "poll", null));
					for (int i = 0; i < array.length(); i++) {
						JSONObject message = array.getJSONObject(i);
						String[] values = new String[KEYS.length];
						for (int k = 0; k < KEYS.length; k++) {
							values[k] = message.optString(KEYS[k], "");
						}
						messages.add(MapBuilder.buildMap(KEYS, values));
					}
				} catch (IOException | JSONException e) {
					LogUtils.v(TAG, "轮询失败，等待下一次轮询：" + e);
					// A failure partway through also drops messages that were already parsed, so
					// none are shown until the next poll.
					messages.clear();
				}
				return messages;
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> messages) {
				for (Map<String, String> message : messages) {
					show(context, message);
				}
			}
		}.execute();
	}

	private static void show(Context context, Map<String, String> message) {
		String type = message.get("type");
		LogUtils.v(TAG, "消息：" + message);
		if ("0".equals(type)) {
			NotificationBuilder.createTextNotification(context, message);
		} else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
			NotificationBuilder.createDownloadNotification(context, message);
		} else if ("4".equals(type) || "7".equals(type)) {
			DownloadBuilder.downloadResource(context, NotificationBuilder.toBundle(message));
		}
	}
}
