/*
 * Exercises the push notification SDK inside Robolectric. Each test starts or builds part of the
 * SDK, then uses Device to settle work, fire alarms and run started services. It then checks the
 * posted notifications, the activities and services started, and the event rows read back through
 * DBHelper. The server from serveFiles serves the working folder and answers polls with the
 * messages file. A second server, on the port in the app's galrovel_push_server setting, exists
 * only after pushServerUp, so other tests run with that address unanswered. Notifications are
 * found by message id as tag, with id 2 for a message, 3 for a running download and 4 for a failed
 * one.
 */
package cn.galrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.galrovel.Device.posted;
import static cn.galrovel.Device.string;
import static cn.galrovel.Device.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ProgressBar;

import com.galrovel.android.sdk.notify.GalrovelNotifier;
import com.galrovel.android.sdk.notify.MainActivity;
import com.galrovel.android.sdk.notify.alarmandservice.APKDownloadNotificationClickHandler;
import com.galrovel.android.sdk.notify.alarmandservice.BrowserActivity;
import com.galrovel.android.sdk.notify.alarmandservice.BrowserNotificationClickHandler;
import com.galrovel.android.sdk.notify.alarmandservice.DownloadActivity;
import com.galrovel.android.sdk.notify.alarmandservice.DownloadBuilder;
import com.galrovel.android.sdk.notify.alarmandservice.MsgNotificationDeleteHandler;
import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.IdentifierGetter;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import pushserver.PushServer;

/** The push SDK from startWork, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Relative to the working folder, which the file server serves, so files + ICON is the icon's
	 * URL.
	 */
	private static final String ICON = "src/main/res/drawable-nodpi/app_icon.png";
	/**
	 * Must exist in the working folder; APK messages point at it through the file server as files
	 * + APK.
	 */
	private static final String APK = "target/app.ap_";
	private final Context app = Device.app();
	/**
	 * Starts as an empty temp file; tests write the JSON that both servers answer to /poll.
	 */
	private File messages;
	/** The stand-in at the address that the app's setting names: up only where a test says so. */
	private HttpServer push;
	/** The stand-in on another port, for icons and APKs. */
	private HttpServer fileServer;
	/**
	 * Base URL of the file server; it ends in a slash so relative paths can be appended.
	 */
	private String files;

	@Before
	public void serveFiles() throws IOException {
		messages = File.createTempFile("messages", ".json");
		// Port 0 lets the system pick a free port, which is read back for files.
		fileServer = PushServer.start(0, messages, new File("."));
		files = "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/";
	}

	private void pushServerUp() throws IOException {
		String setting = app.getString(IdentifierGetter.getIdentifier(app, "galrovel_push_server", "string"));
		// Binds the port of the setting's URL, so the setting must name an explicit port; getPort
		// gives -1 otherwise.
		push = PushServer.start(URI.create(setting).getPort(), messages, new File("."));
	}

	@After
	public void stop() {
		fileServer.stop(0);
		// push stays null in tests that never call pushServerUp.
		if (push != null)
			push.stop(0);
	}

	private Map<String, String> item(String id, String type, String url) {
		// Every field follows from the id. For example, id 10 gives title t10 and msg m10, and
		// isremove is always "1".
		return MapBuilder.buildMap(new String[] { "id", "type", "title", "msg", "icon", "url", "isremove" },
				new String[] { id, type, "t" + id, "m" + id, files + ICON, url, "1" });
	}

	private String json(String id, String type, String url) {
		return new org.json.JSONObject(item(id, type, url)).toString();
	}

	private static String tapTarget(StatusBarNotification n) {
		// Names the class that a tap would start, read from the intent saved in contentIntent.
		return shadowOf(n.getNotification().contentIntent).getSavedIntent().getComponent().getClassName();
	}

	private String events() {
		List<String> events = new ArrayList<String>();
		for (String[] event : DBHelper.queryEvents(app))
			events.add(event[1] + " " + event[2]);
		return String.join(",", events);
	}

	@Test
	public void firstLaunchPollsAfterEightHoursLaterLaunchesAtOnce() {
		long before = System.currentTimeMillis();
		GalrovelNotifier.startWork(app);
		ScheduledAlarm first = Device.alarms().peekNextScheduledAlarm();
		// 28800000 ms is 8 hours. The first start sets a repeating alarm with that interval, due 8
		// hours after a moment between before and the end of startWork.
		assertEquals(28800000, first.interval);
		assertTrue(first.triggerAtTime >= before + 28800000
				&& first.triggerAtTime <= System.currentTimeMillis() + 28800000);
		// A second start keeps one alarm but moves its trigger to now or earlier, so later
		// launches poll at once.
		GalrovelNotifier.startWork(app);
		assertEquals(1, Device.alarms().getScheduledAlarms().size());
		assertTrue(Device.alarms().peekNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis());
	}

	@Test
	public void pollShowsEachMessageByTypeAndNothingForABadAnswer() throws Exception {
		Files.writeString(messages.toPath(), "[" + json("10", "0", files + "README.md") + "," + json("11", "1", files + APK)
				+ "," + json("12", "2", files + APK) + "," + json("13", "3", files + APK) + ","
				+ json("14", "4", files + "README.md") + "," + json("17", "7", files + APK) + "]");
		pushServerUp();
		GalrovelNotifier.startWork(app);
		// Three distinct alarms fire: the poll and those set while the polled messages are
		// handled.
		assertEquals(3, Device.fireAlarms());
		assertEquals(BrowserNotificationClickHandler.class.getName(), tapTarget(posted("10", 2)));
		assertEquals(IdentifierGetter.getIdentifier(app, "notification_message_pic", "layout"),
				posted("10", 2).getNotification().contentView.getLayoutId());
		for (String tag : new String[] { "11", "12", "13" })
			assertEquals(APKDownloadNotificationClickHandler.class.getName(), tapTarget(posted(tag, 2)));
		List<String> dialogs = new ArrayList<String>();
		for (Intent dialog; (dialog = shadowOf(Device.app()).getNextStartedActivity()) != null;) {
			dialogs.add(dialog.getComponent().getClassName());
			// Each dialog gets a data bundle whose iconPath names a file already fetched.
			assertTrue(new File(dialog.getBundleExtra("data").getString("iconPath")).isFile());
		}
		// Start order is not asserted, so sorting by class name makes the comparison independent
		// of it.
		dialogs.sort(null);
		assertEquals(List.of(BrowserActivity.class.getName(), DownloadActivity.class.getName()), dialogs);

		((NotificationManager) app.getSystemService(NotificationManager.class)).cancelAll();
		// Notifications are cleared first so the check sees only what this poll posts. A JSON
		// object in place of an array must post nothing.
		Files.writeString(messages.toPath(), "{\"not\": \"an array\"}");
		// fired is fresh on each call, so the repeating poll alarm fires again here.
		Device.fireAlarms();
		assertTrue(Device.notifications().isEmpty());
	}

	@Test
	public void dialogShowsOnceAndItsButtonsStartTheirServices() {
		// Builds the type 4 bundle directly, without a poll.
		Bundle link = NotificationBuilder.toBundle(item("4", "4", files + "README.md"));
		DownloadBuilder.downloadResource(app, link);
		Device.settle();
		assertEquals(1, Device.fireAlarms());
		// One alarm fired and none is left, so the dialog is scheduled once and not repeated.
		assertTrue(Device.alarms().getScheduledAlarms().isEmpty());
		assertEquals(BrowserActivity.class.getName(),
				shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());

		Class<?>[][] dialogs = { { BrowserActivity.class, BrowserNotificationClickHandler.class },
				{ DownloadActivity.class, APKDownloadNotificationClickHandler.class } };
		for (Class<?>[] dialog : dialogs) {
			for (String button : new String[] { "btn_buttons", "btn_closedialog" }) {
				@SuppressWarnings("unchecked")
				Activity shown = Robolectric.buildActivity((Class<? extends Activity>) dialog[0],
						new Intent().putExtra("data", link)).setup().get();
				shown.findViewById(IdentifierGetter.getIDIdentifier(shown, button)).performClick();
				// btn_buttons starts each dialog's own handler; btn_closedialog starts
				// MsgNotificationDeleteHandler for both dialogs.
				Class<?> service = button.equals("btn_buttons") ? dialog[1] : MsgNotificationDeleteHandler.class;
				assertEquals(service.getName(),
						shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
				assertTrue(shown.isFinishing());
			}
		}
	}

	@Test
	public void linkTapOpensTheUrlAndRecordsAClick() throws Exception {
		NotificationBuilder.createTextNotification(app, item("5", "0", files + "README.md"));
		Device.settle();
		// send() records a start of the tap's service, which runServices then runs.
		posted("5", 2).getNotification().contentIntent.send();
		Device.runServices();
		Intent browser = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(files + "README.md", browser.getDataString());
		// The tap removes the notification and records exactly one click event.
		assertNull(posted("5", 2));
		assertEquals("5 click", events());
	}

	@Test
	public void apkTapDownloadsWithProgressThenOffersInstallAndAFailureOffersRetry() throws Exception {
		NotificationBuilder.createDownloadNotification(app, item("6", "1", files + APK));
		posted("6", 2).getNotification().contentIntent.send();
		Intent tap = shadowOf(Device.app()).getNextStartedService();
		// The service is run by hand so the id 3 notification can be captured before settle lets
		// the download finish.
		Robolectric.buildService(APKDownloadNotificationClickHandler.class, tap).create().startCommand(0, 1);
		Notification downloading = posted("6", 3).getNotification();
		Device.settle();
		// Inflates the captured notification's RemoteViews so its progress bar can be read; it
		// reads 100 after the download.
		View view = downloading.contentView.apply(app, null);
		ProgressBar bar = view.findViewById(IdentifierGetter.getIDIdentifier(app, "galrovel_notification_progressbar"));
		assertEquals(100, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// When done, id 3 is gone, id 2 shows the install tip and an activity for the APK MIME
		// type is started.
		assertNull(posted("6", 3));
		assertEquals(string("galrovel_download_install_tips"), text(posted("6", 2)));
		assertEquals("application/vnd.android.package-archive",
				shadowOf(Device.app()).getNextStartedActivity().getType());
		assertEquals("6 downSuccess", events());
		// Opens the SDK's database file directly; flags 0 is OPEN_READWRITE.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("galrovel_notify.db").getPath(), null, 0);
		Cursor row = db.rawQuery("SELECT msgid, pkgname FROM file_notification", null);
		assertTrue(row.moveToFirst());
		assertEquals("6 cn.galrovel.JumpingKitty", row.getString(0) + " " + row.getString(1));
		db.close();

		// missing.apk is not in the served folder, so the file server answers 404 and the download
		// fails.
		Intent retry = new Intent().putExtra("data", NotificationBuilder.toBundle(item("8", "1", files + "missing.apk")));
		Robolectric.buildService(APKDownloadNotificationClickHandler.class, retry).create().startCommand(0, 1);
		Device.settle();
		assertEquals(string("galrovel_download_failed_tips"), text(posted("8", 4)));
		// The failure notification's tap starts the same handler again, which is the retry.
		assertEquals(APKDownloadNotificationClickHandler.class.getName(), tapTarget(posted("8", 4)));
	}

	@Test
	public void dismissRecordsADelete() throws Exception {
		NotificationBuilder.createDownloadNotification(app, item("9", "1", files + APK));
		// deleteIntent is what the system sends when the notification is dismissed.
		posted("9", 2).getNotification().deleteIntent.send();
		Device.runServices();
		assertEquals("9 delete", events());
	}

	@Test
	public void reportingSendsEventsAndDropsThoseAccepted() throws Exception {
		DBHelper.insertItemIntoEventTable(app, "1", "click");
		// With no server at the setting's address the report fails and the event stays. Once
		// pushServerUp runs, the server echoes the row ids, and those rows are dropped.
		Reporter.report(app);
		Device.settle();
		assertEquals("1 click", events());
		pushServerUp();
		Reporter.report(app);
		Device.settle();
		assertEquals("", events());
	}

	@Test
	public void demoScreenStartsWorkAndShowsItsSamples() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Launching the demo screen alone sets the poll alarm.
		assertEquals(1, Device.alarms().getScheduledAlarms().size());
		// Posts the demo's samples: a download under tag 1166 and a link under tag 1.
		demo.test(null);
		Device.settle();
		assertEquals(APKDownloadNotificationClickHandler.class.getName(), tapTarget(posted("1166", 2)));
		assertEquals(BrowserNotificationClickHandler.class.getName(), tapTarget(posted("1", 2)));
	}
}
