/*
 * Receives an alarm broadcast that carries a message Bundle. It opens the dialog activity chosen
 * by the message type, then cancels the alarm that fired it.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 展示对话框：链接对话框（类型4）打开BrowserActivity，apk对话框（类型7）打开DownloadActivity，然后取消闹钟，每个对话框只展示一次
 */
public class ShowDialogReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getBundleExtra("data");
		Intent dialog = new Intent(context, "7".equals(bundle.getString("type")) ? DownloadActivity.class
				: BrowserActivity.class);
		dialog.putExtra("data", bundle);
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialog);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent is rebuilt from the received intent with request code 0, so cancel
		// removes any alarm set with an equal intent and that request code.
		am.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
	}
}
