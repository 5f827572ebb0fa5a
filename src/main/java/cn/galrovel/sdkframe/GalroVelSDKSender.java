/*
 * Sends strings from Android to Unity. Every public A2U_ method names one Unity method and passes
 * its single string through SendMessage, which logs it and delivers it to the GameObject named by
 * receiver.
 */
package cn.galrovel.sdkframe;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

//命名规则:A2U_开头的为SDK主动调用Unity的方法；U2A_开头则反之
public class GalroVelSDKSender {
	private static final String receiver = "GalrovelSDK";

	// 该方法由SDK内部调用
	private static void SendMessage(String func, String strParam) {
		Log.e("Unity","Android-------SendMessage():" + func + ";" + strParam);
		// Unity runs func on the GameObject called receiver, so delivery needs a GameObject of
		// that name in the scene.
		UnityPlayer.UnitySendMessage(receiver, func, strParam);
	}

	// 以下方法由SDK调用(A2U:Android To Unity)
	public static void A2U_OnPayCallback(String payResult) {
		Log.e("Unity","A2U_OnWoPayCallback():" + payResult + ";");
		// payResult arrives as status|product, for example 1|item3.
		SendMessage("BillingCallBack", payResult);
	}
	
	public static void A2U_ExitGame(String state) {
		SendMessage("Unity_ExitAppCallBack", state);
	}
	
	public static void A2U_SendGameID(String gameId) {
		SendMessage("A2U_GameID", gameId);
	}

	public static void A2U_SendChannelID(String channelID) {
		SendMessage("A2U_ChannelID", channelID);
	}
	
	public static void A2U_SendVersionName(String versionName) {
		SendMessage("A2U_VersionName", versionName);
	}
	
	public static void A2U_SendSIMType(String simType) {
		SendMessage("A2U_SIMType", simType);
	}
	
	public static void A2U_SendSDKType(String sdkType) {
		SendMessage("A2U_SDKType", sdkType);
	}
}
