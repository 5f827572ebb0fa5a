/*
 * Checks two building blocks of the push SDK directly. The downloader test fetches the APK from
 * two local servers, one that honours Range and one that always sends the whole file. It compares
 * each result with the expected bytes, including cases where a .part file was left beforehand. The
 * notification test posts download and failure notifications, then checks their defaults flags and
 * the failure text chosen when a part file exists.
 */
package cn.galrovel;

import static cn.galrovel.Device.posted;
import static cn.galrovel.Device.string;
import static cn.galrovel.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;

import com.galrovel.android.sdk.notify.uils.BreakpointResumeDownloader;
import com.galrovel.android.sdk.notify.uils.Encrypter;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.SDHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

/** The rules that the push jobs rest on: the resuming downloader and the notifications' variants. */
@RunWith(RobolectricTestRunner.class)
public class UilsTest {
	private final Context app = Device.app();

	@Test
	public void downloaderFetchesResumesRestartsSkipsAndFails() throws Exception {
		final byte[] apk = Files.readAllBytes(new File("target/app.ap_").toPath());
		// Serves the target folder with Range support; the messages file is read only on /poll,
		// which is never requested here.
		HttpServer ranged = PushServer.start(0, new File("none"), new File("target"));
		// Ignores Range and always answers 200 with the whole APK.
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		plain.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		plain.start();
		String dir = Files.createTempDirectory("download").toString();
		byte[] kept = new byte[1000];
		Arrays.fill(kept, (byte) 'x');
		// The expected result of resuming from a 1000-byte part: its 'x' bytes, then the APK from
		// byte 1000 on, since the part is kept and only the rest is fetched.
		byte[] resumed = apk.clone();
		System.arraycopy(kept, 0, resumed, 0, kept.length);
		try {
			String rangedUrl = "http://127.0.0.1:" + ranged.getAddress().getPort() + "/app.ap_";
			List<Integer> progress = new ArrayList<Integer>();
			// 0 means success, and the progress listener's last value is 100.
			assertEquals(0, BreakpointResumeDownloader.doBreakpointResumeDownload(app, rangedUrl, dir, "fresh", progress::add));
			assertArrayEquals(apk, Files.readAllBytes(new File(dir, "fresh").toPath()));
			assertEquals(100, (int) progress.get(progress.size() - 1));
			// Asking again for a name already fetched returns 3; a null progress listener is
			// accepted.
			assertEquals(3, BreakpointResumeDownloader.doBreakpointResumeDownload(app, rangedUrl, dir, "fresh", null));

			Files.write(new File(dir, "resumed.part").toPath(), kept);
			assertEquals(0, BreakpointResumeDownloader.doBreakpointResumeDownload(app, rangedUrl, dir, "resumed", null));
			assertArrayEquals(resumed, Files.readAllBytes(new File(dir, "resumed").toPath()));

			Files.write(new File(dir, "restarted.part").toPath(), kept);
			String plainUrl = "http://127.0.0.1:" + plain.getAddress().getPort() + "/app.ap_";
			// Same 1000-byte part, but this server answers 200 without Content-Range, so the part
			// must be dropped and the result equals the whole APK.
			assertEquals(0, BreakpointResumeDownloader.doBreakpointResumeDownload(app, plainUrl, dir, "restarted", null));
			assertArrayEquals(apk, Files.readAllBytes(new File(dir, "restarted").toPath()));

			// A path the server lacks gets 404; the result is non-zero and no final file is left.
			assertNotEquals(0, BreakpointResumeDownloader.doBreakpointResumeDownload(app, rangedUrl + ".missing", dir, "failed", null));
			assertFalse(new File(dir, "failed").exists());
		} finally {
			ranged.stop(0);
			plain.stop(0);
		}
	}

	@Test
	public void notificationsFollowTheMessagesFlagsAndKeptParts() throws Exception {
		Map<String, String> item = MapBuilder.buildMap(new String[] { "id", "title", "msg", "url", "issong", "isshake" },
				new String[] { "1", "t", "m", "http://127.0.0.1:1/game.apk", "1", "1" });
		NotificationBuilder.createDownloadNotification(app, item);
		// issong and isshake both 1 give sound and vibrate defaults; with issong 0 only vibrate
		// remains.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, posted("1", 2).getNotification().defaults);
		item.put("issong", "0");
		NotificationBuilder.createDownloadNotification(app, item);
		assertEquals(Notification.DEFAULT_VIBRATE, posted("1", 2).getNotification().defaults);

		NotificationBuilder.createDownloadFailedNotification(app, item);
		assertEquals(string("galrovel_download_failed_tips"), text(posted("1", 4)));
		// The part file is named by the Base64 of the URL plus PART_SUFFIX. Once it exists, the
		// failure text switches to the break-point variant.
		File part = new File(SDHandler.getSDRootDIR() + "/.galrovel/notifySDK/apk/",
				Encrypter.BASE64Encoder(item.get("url").getBytes()) + BreakpointResumeDownloader.PART_SUFFIX);
		// The folder may not exist yet on the Robolectric storage root.
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), new byte[] { 1 });
		NotificationBuilder.createDownloadFailedNotification(app, item);
		assertEquals(string("galrovel_download_failed_tips_break_point_download"), text(posted("1", 4)));
	}
}
