/*
 * Drives the Robolectric environment forward so tests can see the effects of background work.
 * settle runs the main looper until the AsyncTask pool and the looper are both empty. fireAlarms
 * and runServices repeatedly take the next scheduled alarm or started service and settle after
 * each one. The other helpers read the test Application's active notifications and string
 * resources. All state lives in Robolectric's shadows of that one Application, so each helper sees
 * whatever earlier calls in the same test left behind.
 */
package cn.galrovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.galrovel.android.sdk.notify.uils.IdentifierGetter;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The part of Android that Robolectric leaves undone: the main thread running until background
 * work is done, the clock reaching alarms, started services running.
 */
public class Device {
	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until no AsyncTask is busy and nothing is posted. */
	public static void settle() {
		// The cast exposes the active count and the queue, which the loop condition needs.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Lets pool threads run instead of spinning. The loop ends only when one pass
				// finds no active or queued task and an idle looper, so results a pool thread
				// posts back are run by the next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	public static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(AlarmManager.class));
	}

	/** Lets the clock reach each alarm that is set, one set meanwhile too, and fires it once. */
	public static int fireAlarms() {
		// Alarms are keyed by their PendingIntent, so an alarm that stays scheduled after firing
		// counts and fires once per call. A lone repeating poll alarm gives 1.
		Set<PendingIntent> fired = new HashSet<PendingIntent>();
		for (boolean more = true; more;) {
			more = false;
			for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
				if (fired.add(alarm.operation)) {
					// The shadow clock moves only forward, to the trigger time; an alarm already
					// due fires without moving it.
					long wait = alarm.triggerAtTime - System.currentTimeMillis();
					if (wait > 0)
						ShadowSystemClock.advanceBy(Duration.ofMillis(wait));
					alarms().fireAlarm(alarm);
					settle();
					more = true;
					// Restarts the scan after each firing, because firing and settling can add or
					// replace alarms in the list being walked.
					break;
				}
			}
		}
		return fired.size();
	}

	/** Runs each started service, as Android would. */
	@SuppressWarnings("unchecked")
	public static void runServices() throws ClassNotFoundException {
		// Also picks up services started by a service that ran earlier in this loop, until none is
		// left.
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
			// Expects an explicit intent; one without a component throws a NullPointerException
			// here.
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Delivers the intent to onStartCommand with flags 0 and start id 1; the service is
			// never destroyed.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			settle();
		}
	}

	public static StatusBarNotification posted(String tag, int id) {
		// Returns null when no active notification has this tag and id; tag must not be null.
		for (StatusBarNotification n : notifications())
			if (tag.equals(n.getTag()) && n.getId() == id)
				return n;
		return null;
	}

	public static String text(StatusBarNotification n) {
		// Throws a NullPointerException if the notification has no EXTRA_TEXT.
		return n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	public static String string(String name) {
		return app().getString(IdentifierGetter.getIdentifier(app(), name, "string"));
	}

	public static List<StatusBarNotification> notifications() {
		return List.of(((NotificationManager) app().getSystemService(NotificationManager.class)).getActiveNotifications());
	}
}
