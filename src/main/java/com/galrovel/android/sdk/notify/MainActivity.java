package com.galrovel.android.sdk.notify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.galrovel.JumpingKitty.R;

import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;

import java.util.Map;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_message_pic);
		GalrovelNotifier.startWork(getApplicationContext());
	}
	
	/**
	 * 触发一次调用接口的操作，包括轮询&事件上报
	 * 一般放在onResume中调用，也可放在自己的点击事件中
     */
	public void test1(){
		GalrovelNotifier.startWork(getApplicationContext());
	}
	/**
	 * 测试展现通知的一些代码等等
     */
	public void test(View v){

		Map<String, String> map = MapBuilder.buildMap(
				new String[]{"id","type","title","msg","icon","url","issong","isshake","isremove"},
				new String[]{"1166","2","你好","内容内容呢弄","-","http://gdown.baidu.com/data/wisegame/b38052a824761310/daotachuanqi_16576.apk","0","1","0"});
		NotificationBuilder.createDownloadNotification(getApplicationContext(),map);
		
		Map<String, String> map2 = MapBuilder.buildMap(
									new String[]{"id","icon","title","msg","url","type"},
									new String[]{"1","http://icons.example/icon/13975590401397202388139626262772.png","你好","内容内容呢弄","http://gdown.baidu.com/data/wisegame/b38052a824761310/daotachuanqi_16576.apk","0"});
		NotificationBuilder.createTextNotification(getApplicationContext(), map2);
		
	}

	public static void main(String[] args) {}
}
