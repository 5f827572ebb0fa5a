/*
 * Uploads stored events and makes the HTTP calls to the push server. report reads every event on a
 * background thread, sends them all as one POST body, and deletes those whose _id the server lists
 * back. request is the shared call that PollingAlarmSender also uses.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件上报：把保存的事件发给推送服务器，删除服务器接收了的事件
 */
public class Reporter {
	private static final String TAG = "Reporter";

	public static void report(Context context) {
		final Context app = context.getApplicationContext();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				List<String[]> events = DBHelper.queryEvents(app);
				if (events.isEmpty()) {
					return null;
				}
				StringBuilder body = new StringBuilder();
				for (String[] event : events) {
					// One line per event, with fields separated by tabs: the _id, the message id
					// and the event, for example "12", tab, "55", tab, "click", newline.
					body.append(event[0]).append('\t').append(event[1]).append('\t').append(event[2]).append('\n');
				}
				try {
					String answer = request(app, "report", body.toString());
					List<String> accepted = new ArrayList<String>();
					// The answer is read as one _id per line; events it doesn't list stay in the
					// table and go out again with the next report.
					for (String id : answer.split("\n")) {
						accepted.add(id.trim());
					}
					DBHelper.deleteEvents(app, accepted);
					LogUtils.v(TAG, "上报成功：" + accepted);
				} catch (IOException e) {
					LogUtils.v(TAG, "上报失败，事件保留：" + e);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 向推送服务器（设置galrovel_push_server）的path发请求：body为null时GET，否则POST，返回应答正文
	 */
	public static String request(Context context, String path, String body) throws IOException {
		String server = context.getString(IdentifierGetter.getIdentifier(context, "galrovel_push_server", "string"));
		// The path is appended directly to the galrovel_push_server string, and the package name
		// is always sent as pkg.
		URL url = new URL(server + path + "?pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Enabling output with a body turns the call into a POST; without a body,
			// HttpURLConnection sends its default GET.
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			// Any status other than 200 becomes an IOException, which callers treat as a failed
			// poll or report.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("server answered " + conn.getResponseCode());
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					answer.write(buffer, 0, n);
				}
			}
			return answer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
