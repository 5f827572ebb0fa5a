/*
 * Service started by the delete PendingIntent of a message notification: it records the message id
 * with the event "delete", then starts the upload of stored events.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.Reporter;

/**
 * 响应通知项的删除和对话框的关闭：记录delete事件并上报
 */
public class MsgNotificationDeleteHandler extends Service {
	private static final String TAG = "MsgDeleteHandler";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String id = intent.getBundleExtra("data").getString("id");
		LogUtils.v(TAG, "删除了消息：" + id);
		DBHelper.insertItemIntoEventTable(this, id, "delete");
		Reporter.report(this);
		// stopSelf(startId) stops the service only when no later start is pending, so a second
		// delete still arriving is not cut off.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
