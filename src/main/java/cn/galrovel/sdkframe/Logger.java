/*
 * Sends debug messages to Android's error log under the tag Android, and only while Debug is true.
 */
package cn.galrovel.sdkframe;

import android.util.Log;

public class Logger {

	public static Boolean Debug = true;

	public static void LogError(String strinfo){
		if(Debug)
			Log.e("Android",strinfo);
	}	
}
