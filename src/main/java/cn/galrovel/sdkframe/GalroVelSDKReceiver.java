/*
 * Static entry points that Unity calls on the Android side. Each one passes its call unchanged to
 * the matching U3dPlugin method, which either runs an SDK action or answers later through
 * GalroVelSDKSender. The getter methods return nothing here: their values reach Unity only as A2U_
 * messages.
 */
package cn.galrovel.sdkframe;

//命名规则:A2U_开头的为SDK主动调用Unity的方法；U2A_开头则反之
public class GalroVelSDKReceiver {

	// 以下方法由SDK调用(U2A:Unity To Android)
	public static void InitGroupSDKClassName(String eventStrings) {
	}

	// 结束应用
	public static void U2A_Exit() {
		U3dPlugin.U2A_Exit();
	}

	public static void U2A_TDEvent(String eventStr) {
		U3dPlugin.U2A_TDEvent(eventStr);
	}

	/**
	 * payCode must be a key of JDBilling's alias map, such as item3.
	 */
	public static void U2A_OnPay(String payCode) {
		U3dPlugin.U2A_OnPay(payCode);
	}

	public static void U2A_ShowInterstitial() {		// 弹出插屏
		U3dPlugin.U2A_ShowInterstitial();
	}
	
	public static void U2A_CancelInterstitial() {	// 取消插屏
		U3dPlugin.U2A_CancelInterstitial();
	}
	
	public static void U2A_ShowBanner() {			// 显示Banner
		U3dPlugin.U2A_ShowBanner();
	}
	
	public static void U2A_DismissBanner() {		// 隐藏Banner
		U3dPlugin.U2A_DismissBanner();
	}

	public static void U2A_ShowRecommend() {
		
	}
	
	public static void U2A_GetGameID() {
		U3dPlugin.U2A_GetGameID();
	}
	
	public static void U2A_GetChannelID() {
		U3dPlugin.U2A_GetChannelID();
	}
	
	public static void U2A_GetVersionName() {		// 获取程序版本号
		U3dPlugin.U2A_GetVersionName();
	}
	
	public static void U2A_GetSIMType() {			//获取SIM卡类型
		U3dPlugin.U2A_GetSIMType();
	}
	
	public static void U2A_GetSDKType() {			//获取SDK类型
		U3dPlugin.U2A_GetSDKType();
	}
}
