/*
 * Wraps the GameInterface billing SDK for the Unity bridge. onCreate builds the map from Unity
 * product keys to billing aliases and starts the SDK. onPay reads that map, so onCreate must run
 * first. Payment and exit outcomes go back to Unity through U3dPlugin's A2U_ callbacks.
 */
package cn.galrovel.sdkframe;

import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

public class JDBilling {
	public static HashMap<String, String> billingcode;

	public static void onCreate()
	{
		Logger.LogError("----------------JDBilling.Init():");
		
		// 初始化代码
		billingcode = new HashMap<String, String>();
		// Keys are the product codes Unity sends to U2A_OnPay, and values are the alias passed to
		// doBilling; for example, item3 bills 003.
		billingcode.put("item1", "001");
		billingcode.put("item2", "002");
		billingcode.put("item3", "003");
		billingcode.put("item4", "004");
		billingcode.put("item5", "005");
		billingcode.put("item6", "006");
		billingcode.put("item7", "007");
		billingcode.put("item8", "008");
		GameInterface.initializeApp(U3dPlugin.getActivity());
	}
	
	public static void onPay(final String strProduct)
	{
		Logger.LogError("----------------Billing():" + strProduct);
		
		final String strAlias = billingcode.get(strProduct);
		Logger.LogError("----------------strAlias():" + strAlias);
		
		U3dPlugin.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				GameInterface.doBilling(U3dPlugin.getActivity(), true, true, strAlias, null,
					new GameInterface.IPayCallback() {
						@Override
						public void onResult(int resultCode, String billingIndex, Object obj)
						{
							Logger.LogError("----------------onResult():" + resultCode + ":" + billingIndex);
							
							String result = null;
				        	// Maps the SDK code to status|product for Unity. Code 1 means success
				        	// unless obj is "10" (timeout), code 2 means failure, and any other
				        	// code means cancel. For item3, a success sends "1|item3" and a cancel
				        	// sends "2|item3".
				        	switch (resultCode) {
							case 1:
								if("10".equals(obj.toString())){
									result = "短信计费超时";
									showPayResultOffLine("0" + "|" + strProduct);
								}else{
									result = "购买道具：[" + billingIndex+ "] 成功！";
									showPayResultOffLine("1" + "|" + strProduct);
								}
								break;
							case 2:
								result = "购买道具：[" + billingIndex+ "] 失败！";
								showPayResultOffLine("0" + "|" + strProduct);
								break;
							default:
								result = "购买道具：[" + billingIndex+ "] 取消！";
								showPayResultOffLine("2" + "|" + strProduct);
								break;
							}
							Toast.makeText(U3dPlugin.getActivity(), result, Toast.LENGTH_SHORT).show();
						}
					});
			}
		});
	}
	
	public static Boolean IsMute()
	{
		return GameInterface.isMusicEnabled();
	}
	
	public static void MoreGame()
	{
		GameInterface.viewMoreGames(U3dPlugin.getActivity());
	}
	
	public static void Exit()
	{
		GameInterface.exit(U3dPlugin.getActivity(), new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// Unity receives hide_quit through Unity_ExitAppCallBack; nothing here closes the
				// app.
				U3dPlugin.A2U_ExitCallback("hide_quit");
			}
			@Override
			public void onCancelExit() {
				U3dPlugin.A2U_ExitCallback("hide_cancel");
				Toast.makeText(U3dPlugin.getActivity(), "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Every pay result goes through here to Unity's BillingCallBack.
	 */
	protected static void showPayResultOffLine(String result) {
		U3dPlugin.A2U_OnPayCallback(result);
	}
}
