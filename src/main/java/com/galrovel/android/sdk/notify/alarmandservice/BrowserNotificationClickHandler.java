/*
 * Service started by the content PendingIntent on a text notification. It opens the message's url
 * in an activity, cancels the message notification when asked to, then stores a click event and
 * starts uploading stored events before stopping itself.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.Reporter;

/**
 * 响应链接通知项和链接对话框按钮的点击：打开url，记录click事件并上报
 */
public class BrowserNotificationClickHandler extends Service {
	private static final String TAG = "BrowserClickHandler";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent.getBundleExtra("data");
		String id = bundle.getString("id");
		LogUtils.v(TAG, "点击了链接：" + bundle.getString("url"));
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url")));
		// A Service has no task of its own, so the viewer activity needs a new task to start at
		// all.
		browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(browser);
		// isremove "1" cancels the entry posted under the message id as tag with id MESSAGE, which
		// is the message notification NotificationBuilder showed.
		if ("1".equals(bundle.getString("isremove"))) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, NotificationBuilder.MESSAGE);
		}
		DBHelper.insertItemIntoEventTable(this, id, "click");
		Reporter.report(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
