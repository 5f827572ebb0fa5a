/*
 * Starts the Galrovel notifier for the current Unity activity during U3dPlugin.Init.
 */
package cn.galrovel.sdkframe;

import com.galrovel.android.sdk.notify.GalrovelNotifier;

public class GalrovelNotification {
	
	public static void init(){
		GalrovelNotifier.startWork(U3dPlugin.getActivity());
	}
}
