/*
 * Posts every notification shown for a message: the message itself, download progress, completion
 * and failure. Each one is posted with the message id as tag and one of the ids below, so a later
 * post for the same message and id replaces the earlier one. Taps and swipes reach the handler
 * services through PendingIntents, which carry the message back as a Bundle under "data".
 */
package com.galrovel.android.sdk.notify.uils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.galrovel.android.sdk.notify.alarmandservice.APKDownloadNotificationClickHandler;
import com.galrovel.android.sdk.notify.alarmandservice.BrowserNotificationClickHandler;
import com.galrovel.android.sdk.notify.alarmandservice.MsgNotificationDeleteHandler;

import java.io.File;
import java.util.Map;

/**
 * 通知栏展示：每个通知以消息id为tag，2为消息本身的通知，3为下载中，4为下载失败
 */
public class NotificationBuilder {
	/**
	 * The download-complete notification also uses this id, so it replaces the original message
	 * entry.
	 */
	public static final int MESSAGE = 2;
	public static final int DOWNLOADING = 3;
	public static final int DOWNLOAD_FAILED = 4;

	public interface OnNotificationShowListener {
		void doAfterShowStuff(Notification notification);
	}

	/**
	 * 文本通知：icon为图片url时先下载图片，展示在msg旁边
	 */
	public static void createTextNotification(final Context context, final Map<String, String> item) {
		final String icon = item.get("icon");
		// Only a url starting with http and having an image extension is downloaded; anything else
		// is shown at once as plain text.
		if (icon == null || !icon.startsWith("http") || !CheckFileUtils.isImage(CheckFileUtils.getFileType(icon))) {
			showTextNotification(context, item, null);
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String dir = SDHandler.getSDRootDIR() + "/.galrovel/notifySDK/img/";
				// The file name is the Base64 of the icon url, so a second message with the same
				// icon gets EXISTS and no download. A failed download still shows the text.
				String name = Encrypter.BASE64Encoder(icon.getBytes());
				int result = BreakpointResumeDownloader.doBreakpointResumeDownload(context, icon, dir, name, null);
				return result == BreakpointResumeDownloader.SUCCESS || result == BreakpointResumeDownloader.EXISTS
						? dir + name : null;
			}

			@Override
			protected void onPostExecute(String iconPath) {
				showTextNotification(context, item, iconPath);
			}
		}.execute();
	}

	private static void showTextNotification(Context context, Map<String, String> item, String iconPath) {
		Notification.Builder builder = builder(context, item, item.get("msg"))
				.setContentIntent(service(context, BrowserNotificationClickHandler.class, item))
				.setDeleteIntent(service(context, MsgNotificationDeleteHandler.class, item));
		// An icon file that fails to decode also falls back to the plain text layout.
		Bitmap bitmap = iconPath == null ? null : BitmapFactory.decodeFile(iconPath);
		if (bitmap != null) {
			RemoteViews views = views(context, "notification_message_pic");
			views.setImageViewBitmap(IdentifierGetter.getIDIdentifier(context, "notification_img"), bitmap);
			setTextView(views, IdentifierGetter.getIDIdentifier(context, "notification_content"), item.get("msg"),
					View.VISIBLE);
			builder.setContent(views);
		}
		notify(context, item, MESSAGE, builder.build());
	}

	public static void createDownloadNotification(Context context, Map<String, String> item) {
		notify(context, item, MESSAGE, builder(context, item, item.get("msg"))
				.setContentIntent(service(context, APKDownloadNotificationClickHandler.class, item))
				.setDeleteIntent(service(context, MsgNotificationDeleteHandler.class, item)).build());
	}

	public static void createDownloadingNotification(Context context, Map<String, String> item,
			OnNotificationShowListener listener) {
		RemoteViews views = views(context, "galrovel_notification_downloading");
		setTextView(views, IdentifierGetter.getIDIdentifier(context, "galrovel_notification_text_progress"),
				item.get("title"), View.VISIBLE);
		Notification notification = builder(context, item, item.get("msg")).setContent(views).setOngoing(true)
				.setAutoCancel(false).setOnlyAlertOnce(true).build();
		notify(context, item, DOWNLOADING, notification);
		// The listener receives the posted Notification object itself, together with its
		// RemoteViews.
		listener.doAfterShowStuff(notification);
	}

	/**
	 * 下载完成，点击打开安装界面
	 */
	public static void createDownloadCompleteNotification(Context context, Map<String, String> item) {
		// The apk is looked for at apkFile(item), and the intent is wrapped for an activity rather
		// than a service, so a tap opens the installer directly.
		Intent install = APKInstaller.getInstallIntent(apkFile(item));
		notify(context, item, MESSAGE, builder(context, item, string(context, "galrovel_download_install_tips"))
				.setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT))
				.build());
	}

	/**
	 * 下载失败，点击重新下载；保留了未完成的文件时提示继续下载
	 */
	public static void createDownloadFailedNotification(Context context, Map<String, String> item) {
		// A non-empty .part file next to the apk means the next attempt resumes, so the resume
		// wording is chosen.
		boolean partKept = new File(apkFile(item).getPath() + BreakpointResumeDownloader.PART_SUFFIX).length() > 0;
		String text = string(context, partKept ? "galrovel_download_failed_tips_break_point_download"
				: "galrovel_download_failed_tips");
		notify(context, item, DOWNLOAD_FAILED, builder(context, item, text)
				.setContentIntent(service(context, APKDownloadNotificationClickHandler.class, item)).build());
	}

	public static void setProgressBar(RemoteViews views, int viewId, int progress, int visibility) {
		// Max is fixed at 100, so progress is the percentage that BreakpointResumeDownloader
		// reports.
		views.setProgressBar(viewId, 100, progress, false);
		views.setViewVisibility(viewId, visibility);
	}

	public static void setTextView(RemoteViews views, int viewId, String text, int visibility) {
		views.setTextViewText(viewId, text);
		views.setViewVisibility(viewId, visibility);
	}

	/**
	 * Copies every entry as a string extra; the handler services read id, url and isremove back
	 * out of it.
	 */
	public static Bundle toBundle(Map<String, String> item) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : item.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		return bundle;
	}

	private static Notification.Builder builder(Context context, Map<String, String> item, String text) {
		// issong and isshake equal to "1" add the default sound and vibration; any other value
		// leaves defaults at 0.
		int defaults = 0;
		if ("1".equals(item.get("issong"))) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if ("1".equals(item.get("isshake"))) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		return new Notification.Builder(context)
				.setSmallIcon(IdentifierGetter.getIdentifier(context, "galrovel_notification", "drawable"))
				.setContentTitle(item.get("title")).setContentText(text).setAutoCancel(true).setDefaults(defaults);
	}

	private static PendingIntent service(Context context, Class<?> cls, Map<String, String> item) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("data", toBundle(item));
		// Intents that differ only in extras count as equal, so a separate data uri per message id
		// keeps one message's PendingIntent from overwriting another's extras under request code 0
		// with FLAG_UPDATE_CURRENT.
		intent.setData(Uri.parse("custom://" + item.get("id")));
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static RemoteViews views(Context context, String layout) {
		return new RemoteViews(context.getPackageName(), IdentifierGetter.getIdentifier(context, layout, "layout"));
	}

	private static String string(Context context, String name) {
		return context.getString(IdentifierGetter.getIdentifier(context, name, "string"));
	}

	private static File apkFile(Map<String, String> item) {
		// The apk lives under external storage in .galrovel/notifySDK/apk and is named by the
		// Base64 of the message url, so the item must carry a url.
		return new File(SDHandler.getSDRootDIR() + "/.galrovel/notifySDK/apk/",
				Encrypter.BASE64Encoder(item.get("url").getBytes()));
	}

	private static void notify(Context context, Map<String, String> item, int id, Notification notification) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(item.get("id"), id,
				notification);
	}
}
