/*
 * Runs the app as a device would, for a manual trial. It launches the launcher activity, then
 * invokes each static GalroVelSDKReceiver method named in the calls property. Finally it fires
 * alarms, runs started services and prints the notifications and activity starts that result.
 * Device.settle runs after each step so background work ends before the next one.
 */
package cn.galrovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import cn.galrovel.sdkframe.GalroVelSDKReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): launches the manifest's launcher activity, then plays Unity with the
 * calls of -Dcalls ("U2A_GetGameID U2A_OnPay=item3 ..."), then lets the clock reach the alarms set
 * and prints what the push SDK showed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
		System.out.println("launch " + launch.getComponent().getClassName());
		Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch)
				.setup();
		Device.settle();
		// Tokens are split on any whitespace; a missing or blank property gives one empty token,
		// which is skipped.
		for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
			if (call.isEmpty())
				continue;
			// Limit 2 keeps any later '=' in the argument. U2A_OnPay=item3 calls
			// U2A_OnPay("item3"), and a bare name calls the no-argument method.
			String[] nameArg = call.split("=", 2);
			System.out.println("Unity -> " + call);
			if (nameArg.length == 1)
				GalroVelSDKReceiver.class.getMethod(nameArg[0]).invoke(null);
			else
				GalroVelSDKReceiver.class.getMethod(nameArg[0], String.class).invoke(null, nameArg[1]);
			Device.settle();
		}
		System.out.println("alarms fired: " + Device.fireAlarms());
		Device.runServices();
		for (StatusBarNotification n : Device.notifications())
			System.out.println("notification " + n.getTag() + "/" + n.getId() + ": "
					+ n.getNotification().extras.getString(Notification.EXTRA_TITLE) + " - "
					+ n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
		// Drains and prints every activity start recorded during the run.
		for (Intent started; (started = shadowOf(Device.app()).getNextStartedActivity()) != null;)
			System.out.println("activity started: " + started);
	}
}
