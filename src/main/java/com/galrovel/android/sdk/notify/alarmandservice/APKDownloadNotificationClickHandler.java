package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.galrovel.android.sdk.notify.uils.APKFileInfo;
import com.galrovel.android.sdk.notify.uils.APKInfoGetter;
import com.galrovel.android.sdk.notify.uils.APKInstaller;
import com.galrovel.android.sdk.notify.uils.BreakpointResumeDownloader;
import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.Encrypter;
import com.galrovel.android.sdk.notify.uils.IdentifierGetter;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.notify.uils.SDHandler;

import java.io.File;
import java.util.Map;

/**
 * 响应apk资源下载通知项的点击事件的类，下载apk并在成功后进行安装
 */
public class APKDownloadNotificationClickHandler extends Service {

	private static final String TAG = "APKDownloadClickHandler";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		LogUtils.v(TAG, "点击了apk下载/apk下载重试的notification");
		Bundle bundle = intent.getBundleExtra("data");
		
		final Context context = getApplicationContext();
		final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if("1".equals(bundle.getString("isremove"))){
			manager.cancel(bundle.getString("id"), NotificationBuilder.MESSAGE);
			manager.cancel(bundle.getString("id"), NotificationBuilder.DOWNLOAD_FAILED);
		}
		final String id = bundle.getString("id");
		final String url = bundle.getString("url");
		String title = bundle.getString("title");
		String msg = bundle.getString("msg");
		String icon = bundle.getString("icon");
		String type = bundle.getString("type");
		String iconPath = bundle.getString("iconPath");
		String issong = bundle.getString("issong");
		String isshake = bundle.getString("isshake");
		String isremove = "1";
		final Map<String, String> item = MapBuilder.buildMap(
										new String[]{"id","title","msg","icon","url", "type", "iconPath","issong","isshake","isremove"}, 
										new String[]{id, title, msg, icon, url, type, iconPath,issong,isshake,isremove});
		
		final String fileDir = new StringBuilder().append(SDHandler.getSDRootDIR())
							.append("/.galrovel/notifySDK/apk/").toString();
		final String fileName = Encrypter.BASE64Encoder(url.getBytes());
		
		//显示下载中
		NotificationBuilder.createDownloadingNotification(context, item, new NotificationBuilder.OnNotificationShowListener() {
			@Override
			public void doAfterShowStuff(final Notification notification) {
				//开始下载apk
				new AsyncTask<Void, Integer, Integer>(){
					@Override
					protected Integer doInBackground(Void... params) {
						return BreakpointResumeDownloader.doBreakpointResumeDownload(context, url, fileDir, fileName, new BreakpointResumeDownloader.DownloadProgressUpdater() {
							@Override
							public void downloadProgressUpdate(int i) {
								publishProgress(i);
							}
						});
					}
					
					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						manager.cancel(item.get("id"), NotificationBuilder.DOWNLOADING);
						
						if(result == BreakpointResumeDownloader.SUCCESS || result == BreakpointResumeDownloader.EXISTS){ //下载成功
							LogUtils.v(TAG, "下载成功：" + item.toString());
							DBHelper.insertItemIntoEventTable(context, item.get("id"), "downSuccess");
							Reporter.report(context);
							
							//获取apk文件信息
							APKFileInfo apkFileInfo = APKInfoGetter.getApkFileInfo(context, new StringBuilder().append(fileDir).append(fileName).toString());
							if(apkFileInfo != null){
								NotificationBuilder.createDownloadCompleteNotification(context, item);
							}
							
							if(apkFileInfo != null){
								LogUtils.v(TAG, "下载成功，下载的apk文件信息：" + apkFileInfo);
								DBHelper.insertItemIntoFileAndNotificationTable(context, id, new StringBuilder()
														.append(fileDir).append(fileName).toString(), 
														apkFileInfo.getPkgName());
								APKInstaller.doNormalInstall(context, new File(new StringBuilder().append(fileDir).append(fileName).toString()));
							} else {
								LogUtils.v(TAG, "下载的apk信息不合法，没有获取到apk文件的信息");
							}
						} else {
							LogUtils.v(TAG, "下载失败：" + item.toString());
							NotificationBuilder.createDownloadFailedNotification(context, item);
						}
						stopSelf(startId);
					}
					
					@Override
					protected void onProgressUpdate(Integer... values) {
						LogUtils.v(TAG, "进度更新：" + values[0]);
						RemoteViews remoteView = notification.contentView;
						if(Integer.valueOf(item.get("type")) == 1 
								|| Integer.valueOf(item.get("type")) == 7){
							NotificationBuilder.setProgressBar(remoteView, IdentifierGetter.
									getIDIdentifier(context, "galrovel_notification_progressbar"), values[0], 0);
						}
						
						if(Integer.valueOf(item.get("type")) == 3){
							NotificationBuilder.setTextView(remoteView, IdentifierGetter.
									getIDIdentifier(context, "galrovel_notification_text_progress"), values[0] + "%", 0);
						}
						
						notification.contentView = remoteView;
						manager.notify(id, NotificationBuilder.DOWNLOADING, notification);
					}
				}.execute();
			}
		});
		
		return START_NOT_STICKY;
	}
}
