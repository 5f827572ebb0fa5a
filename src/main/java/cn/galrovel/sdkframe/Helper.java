/*
 * Static helpers that read device and app facts for the Unity bridge: platform type, SIM carrier,
 * version name, network state, and the game and channel IDs. The IDs are cached in static fields
 * and loaded lazily from GalrovelConfig.xml in assets on first request. Every lookup goes through
 * U3dPlugin.getActivity, so these methods need the Unity activity to exist.
 */
package cn.galrovel.sdkframe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class Helper {
	
	/**
	 * Empty until SetPlatformType is called; GetPlatformType then returns it unchanged.
	 */
	private static String strPlatformType = "";
	/**
	 * Both IDs stay null until readGameInfo fills them; getChannelID and getGameID treat null or
	 * empty as not loaded.
	 */
	private static String channelID = null;
	private static String gameID = null;
	
	/*
	 * 设置渠道类型
	 */
	public static void SetPlatformType(String strType)
	{
		strPlatformType = strType;
	}
	
	/*
	 * 获取渠道类型
	 */
	public static String GetPlatformType()
	{
		Logger.LogError("----------------Helper_GetPlatformType():" + strPlatformType);
		
		return strPlatformType;
	}
	
	/*
	 * 获取SIM卡类型
	 */
	public static String GetSIMType()
	{
		// Stays empty when there is no telephony service, no operator code, or a code not in the
		// table below, so callers get "" rather than null.
		String strSIMType = "";
		TelephonyManager telManager = (TelephonyManager) U3dPlugin.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager == null)
			return strSIMType;
		String operator = telManager.getSimOperator();
		if (operator == null)
			return strSIMType;
		if (operator != null)
		{
			// Compares the SIM operator code as an exact string: "46001" yields ChinaUnicom, and
			// any code not listed leaves "".
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
			{
				strSIMType = "ChinaMobile";
			}
			else if (operator.equals("46001"))
			{
				strSIMType = "ChinaUnicom";
			}
			else if (operator.equals("46003"))
			{
				strSIMType = "ChinaTelecom";
			}
		}
		Logger.LogError("----------------Helper_GetSIMType():" + strSIMType);
		
		return strSIMType;
	}
	
	/*
	 * 获取版本名称
	 */
	public static String GetVersion() {
		// Left empty if the package lookup throws, so a failure yields "" instead of an exception.
		String strVersion = "";
		try {
			// ---get the package info---
			PackageManager manager = U3dPlugin.getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(U3dPlugin.getActivity().getPackageName(), 0);
			strVersion = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.LogError("----------------Helper_GetVersion():" + strVersion);
		
		return strVersion;
	}
	
	/*
	 * 检测网络连接
	 */
	public static boolean isNetwork()
	{
		boolean isNetwork = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) U3dPlugin.getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			Logger.LogError("----------------Helper_isNetwork():" + isNetwork);
			return isNetwork;
		}
		NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null && networkInfo.length > 0)
		{
			// Returns true at the first entry in CONNECTED state, and entries after it are neither
			// printed nor checked. A null or empty array yields false.
			for (int i = 0; i < networkInfo.length; i++) {
				System.out.println(i + "===状态===" + networkInfo[i].getState());
				System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					isNetwork = true;
					Logger.LogError("----------------Helper_isNetwork():" + isNetwork);
					return isNetwork;
				}
			}
		}
		Logger.LogError("----------------Helper_isNetwork():" + isNetwork);
		return isNetwork;
	}
	
	/*
	 * 获取渠道号
	 */
	public static String getChannelID() {
		// Reloads the config unless both IDs are non-empty. When USE_MM_CHANNEL is not "0",
		// readGameInfo sets only channelID. While gameID is still null this check stays true, so
		// the asset is read again on each later call.
		if (Utils.isNotNull(channelID) == false ||
				Utils.isNotNull(gameID) == false)		// 必须判断两个值是否都存在，而且游戏从未初始化过
		{
			// If the asset cannot be opened, this returns "" and leaves the cached values
			// untouched.
			if (readGameInfo())
				return channelID;
			else
				return "";
		}
	    return channelID;
	}

	/*
	 * 获取游戏ID号
	 */
	public static String getGameID() {
		if (Utils.isNotNull(channelID) == false || 
				Utils.isNotNull(gameID) == false)		// 必须判断两个值是否都存在，而且游戏从未初始化过
		{
			// After a load through the non-"0" branch, this returns gameID as it was before, which
			// may be null.
			if (readGameInfo())
				return gameID;
			else
				return "";
		}
	    return gameID;
	}
	
	/**
	 * Loads GalrovelConfig.xml from assets. If infos.USE_MM_CHANNEL is "0", both IDs come from the
	 * file. Otherwise only channelID is set, from getMMChannel, and gameID keeps its old value.
	 * Returns false only if the asset can't be opened. A missing "infos" or USE_MM_CHANNEL entry
	 * throws instead.
	 */
	private static boolean readGameInfo() {
		InputStream is = null;
		try {
			is = U3dPlugin.getActivity().getAssets().open("GalrovelConfig.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is == null)
			return false;
		else {
			Map<String , Object> config = XMLParser.parseXML(is);
			if((((Map<?, ?>) config.get("infos")).get("USE_MM_CHANNEL")).equals("0"))
			{
				gameID = (String) ((Map<?, ?>) config.get("infos")).get("GameID");
				channelID = (String) ((Map<?, ?>) config.get("infos")).get("ChannelID");
			} else {
				channelID = XMLParser.getMMChannel(U3dPlugin.getActivity());
			}
			
			Log.e("GameID", "gameApplication:---------------------------GameID:" + gameID);
			Log.e("ChannelID", "gameApplication:---------------------------channelID:" + channelID);
			
			return true;
		}
	}
}
