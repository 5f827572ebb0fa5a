package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.galrovel.android.sdk.notify.uils.BreakpointResumeDownloader;
import com.galrovel.android.sdk.notify.uils.CheckFileUtils;
import com.galrovel.android.sdk.notify.uils.Encrypter;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.SDHandler;

/**
 * 图片下载实现类
 */
public class DownloadBuilder {
	private static final String TAG = "DownloadBuilder";

	public static void downloadResource(final Context context, final Bundle bundle){
		LogUtils.v(TAG, "下载展示图片资源");
		new AsyncTask<Void, Void, Boolean>(){ //下载图片，成功后定时发送展示广播
		    @Override
			protected Boolean doInBackground(Void... params) {
		    	
				int result = BreakpointResumeDownloader.doBreakpointResumeDownload(context, bundle.getString("icon"),
						new StringBuilder().append(SDHandler.getSDRootDIR()).append("/.galrovel/notifySDK/img/").toString(),
						Encrypter.BASE64Encoder(bundle.getString("icon").getBytes()),
						null);
				String fileType = CheckFileUtils.getFileType(bundle.getString("icon"));
				return result == BreakpointResumeDownloader.SUCCESS || (result == BreakpointResumeDownloader.EXISTS && CheckFileUtils.isImage(fileType));
			}
		    
		    @Override
			protected void onPostExecute(Boolean result) {
				if(result){
					bundle.putString("iconPath", 
							new StringBuilder().append(SDHandler.getSDRootDIR()).append("/.galrovel/notifySDK/img/")
							.append(Encrypter.BASE64Encoder(bundle.getString("icon").getBytes())).toString());
					LogUtils.v(TAG, "图片下载成功,发送广播,进行展示");	
					
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				    Intent intent = new Intent("com.galrovel.android.sdk.notify.alarmandservice.ShowDialogReciver");
				    intent.setData(Uri.parse("content://calendar/calendar_alerts/" + bundle.getString("id")));
				    intent.setClass(context, ShowDialogReciver.class);
				    intent.putExtra("data",bundle);
				    PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
				            PendingIntent.FLAG_CANCEL_CURRENT);
				    am.setRepeating(AlarmManager.RTC_WAKEUP,
				            System.currentTimeMillis() + 5000,
				            10000, pending);
				}
			}
		}.execute();
	}

}
