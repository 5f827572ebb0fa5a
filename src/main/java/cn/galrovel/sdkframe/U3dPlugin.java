/*
 * Holds the static lifecycle hooks and U2A_ handlers that route Unity requests to TD, JDBilling
 * and Helper. Every service reaches the app through getActivity, so UnityPlayerActivity.activity
 * must be set before Init or any handler runs.
 */
package cn.galrovel.sdkframe;

import android.app.Activity;
import android.content.res.Configuration;

import cn.galrovel.JumpingKitty.UnityPlayerActivity;

/**
 * Bridges Unity calls (U2A_) to the SDK wrappers and sends results back through GalroVelSDKSender
 * (A2U_).
 */
public class U3dPlugin {
	
	public static void Init(){
		// Debug开关
		Logger.Debug = true;

		// TD.onCreate triggers the first read of GalrovelConfig.xml through Helper.getChannelID.
		// JDBilling.onCreate must finish before any U2A_OnPay, because that call reads its alias
		// map.
		TD.onCreate();
		JDBilling.onCreate(); // 初始化
		GalrovelNotification.init();
	}
	
	public static Activity getActivity() {
		return UnityPlayerActivity.activity;
	}
	
	public static void onDestroy() {

	}
	
	public static void onPause() {
		TD.onPause();
	}

	public static void onResume() {
		TD.onResume();
	}
	
	public static void onConfigurationChanged(Configuration newConfig) {

	}
	
	public  static void onWindowFocusChanged(boolean hasFocus){
		
	}

	// 结束应用
	public static void U2A_Exit() {
		JDBilling.Exit();
	}
	
	public static void A2U_ExitCallback(String cmd) {
		GalroVelSDKSender.A2U_ExitGame(cmd);
	}
	
	public static void U2A_ShowInterstitial() {		// 弹出插屏
	}
	
	public static void U2A_CancelInterstitial() {	// 取消插屏
	}
	
	public static void U2A_ShowBanner() {			// 显示Banner
	}
	
	public static void U2A_DismissBanner() {		// 隐藏Banner
	}

	public static void U2A_OnPay(String payCode) {
		JDBilling.onPay(payCode);
	}
	
	public static void A2U_OnPayCallback(String payResult) {
		GalroVelSDKSender.A2U_OnPayCallback(payResult);
	}
	
	public static void U2A_TDEvent(String Event)
	{
		Logger.LogError("----------------Android_EventStatistics():" + Event);
		// Events are dropped without notice when no network is connected. Any exception is caught
		// here, so it never reaches the Unity caller.
		try {
			if(Helper.isNetwork())
			{
				TD.OnEvent(Event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void U2A_GetVersionName() {		// 获取程序版本号
		GalroVelSDKSender.A2U_SendVersionName(Helper.GetVersion());
	}
	
	public static void U2A_GetGameID() {
		GalroVelSDKSender.A2U_SendGameID(Helper.getGameID());
	}
	
	public static void U2A_GetChannelID() {
		GalroVelSDKSender.A2U_SendChannelID(Helper.getChannelID());
	}
	
	public static void U2A_GetSIMType() {			//获取SIM卡类型
		GalroVelSDKSender.A2U_SendSIMType(Helper.GetSIMType());
	}
	
	public static void U2A_GetSDKType() {			//获取SDK类型
		// Sends a fixed value, whatever SIM GetSIMType would report.
		GalroVelSDKSender.A2U_SendSDKType("ChinaMobile");
	}
}
