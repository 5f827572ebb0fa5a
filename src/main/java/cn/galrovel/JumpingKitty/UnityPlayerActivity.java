/*
 * Hosts the game as the launcher activity and forwards every lifecycle callback it overrides to
 * the matching static U3dPlugin method, always after the framework's own handling has run.
 */
package cn.galrovel.JumpingKitty;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.galrovel.sdkframe.U3dPlugin;

/**
 * The launcher activity that hosts the Unity player; it hands its lifecycle to U3dPlugin.
 */
public class UnityPlayerActivity extends Activity {
	/**
	 * Holds the most recently created instance, assigned in onCreate before U3dPlugin.Init runs;
	 * BridgeTest replaces it with its own Activity to supply different assets.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		U3dPlugin.Init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		U3dPlugin.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		U3dPlugin.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		U3dPlugin.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U3dPlugin.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		U3dPlugin.onWindowFocusChanged(hasFocus);
	}
}
