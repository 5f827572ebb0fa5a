package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrovel.android.sdk.notify.uils.IdentifierGetter;
import com.galrovel.android.sdk.notify.uils.LogUtils;

public class BrowserActivity extends Activity {
	private static final String TAG = "BrowserActivity";
	private KeyguardManager.KeyguardLock kl;
	private PowerManager pm;
	private PowerManager.WakeLock wl;

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setFinishOnTouchOutside(false); // 设定禁止点击dialog范围外解除dialog

		final Bundle bundle = this.getIntent().getBundleExtra("data");

		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		if ("1".equals(bundle.getString("issong"))) {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			r.play();
		} else {
			LogUtils.i(TAG, "响铃未开启:" + bundle.getString("issong"));
		}

		if ("1".equals(bundle.getString("isshake"))) {
			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(new long[] { 500, 500, 500, 500 }, -1);
		} else {
			LogUtils.i(TAG, "震动未开启:" + bundle.getString("isshake"));
		}

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		/** 点亮屏幕 **/
		wl.acquire();
		/** 得到键盘锁管理对象 **/
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("unLock");
		/** 解锁 **/
		kl.disableKeyguard();

		setContentView(IdentifierGetter.getIdentifier(this,
				"galrovel_showdialog", "layout"));
		LinearLayout ll = (LinearLayout) this
				.findViewById(IdentifierGetter.getIDIdentifier(this, "ll_dialog"));
		ll.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) this.findViewById(IdentifierGetter
				.getIDIdentifier(this, "iv_imageview"));
		Button b = (Button) this.findViewById(IdentifierGetter.getIDIdentifier(
				this, "btn_buttons"));
		Button btn_closedialog = (Button) this.findViewById(IdentifierGetter
				.getIDIdentifier(this, "btn_closedialog"));

		iv.setImageBitmap(BitmapFactory.decodeFile(bundle.getString("iconPath")));
		b.setBackgroundResource(IdentifierGetter.getIdentifier(this,
				"push_click_bnt", "drawable"));
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrowserActivity.this,
						BrowserNotificationClickHandler.class);
				intent.putExtra("data", bundle);
				intent.setData(Uri.parse("custom://" + bundle.getString("id")));
				startService(intent);
				BrowserActivity.this.finish();
			}
		});

		btn_closedialog.setBackgroundResource(IdentifierGetter.getIdentifier(
				this, "push_close_bnt", "drawable"));
		btn_closedialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowserActivity.this.finish();
				Intent intent = new Intent(BrowserActivity.this,
						MsgNotificationDeleteHandler.class);
				intent.setData(Uri.parse("custom://" + bundle.getString("id")));
				intent.putExtra("data", bundle);
				startService(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.i(TAG, "showdialog被销毁");
		unregisterReceiver(mHomeKeyEventReceiver);
		kl.reenableKeyguard();
		wl.release();
		kl = null;
		wl = null;
		pm = null;
	}
}
