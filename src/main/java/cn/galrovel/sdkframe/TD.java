package cn.galrovel.sdkframe;

import com.tendcloud.tenddata.TCAgent;

public class TD {
	public static void onCreate()
	{
		// Takes the channel ID from Helper, so the first call reads GalrovelConfig.xml. An unreadable
		// file passes "".
		TCAgent.init(U3dPlugin.getActivity(), "YOUR_TALKINGDATA_APP_ID", Helper.getChannelID());
		Logger.LogError("--------TD.onCreate().ChannelID2:" + Helper.getChannelID());
		TCAgent.setReportUncaughtExceptions(true);	
	}
	
	public static void onResume()
	{
		TCAgent.onResume(U3dPlugin.getActivity());
	}
	
	public static void onPause()
	{
		TCAgent.onPause(U3dPlugin.getActivity());
	}
	
	public static void OnEvent(String Event)
	{
		TCAgent.onEvent(U3dPlugin.getActivity(), Event);
	}
}
