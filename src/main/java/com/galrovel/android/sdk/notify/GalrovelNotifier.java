package com.galrovel.android.sdk.notify;

import android.content.Context;

import com.galrovel.android.sdk.notify.alarmandservice.PollingAlarmSender;
import com.galrovel.android.sdk.notify.uils.LogUtils;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;

/**
 * 外部调用类，插在android手机顶部状态栏显示消息
 */
public class GalrovelNotifier{

	private static final String TAG = "GalrovelNotifier";

	/**
	 * 进行轮询和事件上报
	 * @param context
     */
	public static void startWork(Context context){
		LogUtils.d(TAG, "启动轮询&事件上报");
		if(SPValueHandler.getFirstLaunch(context)){
			LogUtils.v(TAG, "第一次启动，不进行轮询操作，等28800000ms之后进行轮询");
			SPValueHandler.setFirstLaunch(context, false);
		} else{
			LogUtils.v(TAG, "不是第一次启动，清空上次轮询状态，立即进行一次轮询");
			SPValueHandler.clearLastPollingData(context);
		}
				
		PollingAlarmSender.sendAlarm(context);//启动polling任务
		Reporter.report(context);//启动事件上报任务
	}
}
