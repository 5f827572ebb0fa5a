/*
 * Downloads a url to a file. It resumes from the bytes already in the .part file by sending an
 * HTTP Range request, and starts over when the server answers 200 instead of 206.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载：未完成的文件以fileName + PART_SUFFIX保存，下载完整后才改名为fileName
 */
public class BreakpointResumeDownloader {
	private static final String TAG = "BreakpointResumeDownloader";
	public static final String PART_SUFFIX = ".part";
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int EXISTS = 3;

	public interface DownloadProgressUpdater {
		void downloadProgressUpdate(int i);
	}

	/**
	 * @return 0 下载成功，3 文件已完整存在，1 失败
	 */
	public static int doBreakpointResumeDownload(Context context, String url, String fileDir, String fileName,
			DownloadProgressUpdater updater) {
		File dir = new File(fileDir);
		File file = new File(dir, fileName);
		if (file.exists()) {
			return EXISTS;
		}
		dir.mkdirs();
		File part = new File(dir, fileName + PART_SUFFIX);
		// length() is 0 for a missing part file, so a fresh download sends no Range header.
		long done = part.length();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0; // 服务器不支持断点续传，重新下载
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				LogUtils.v(TAG, "下载失败，服务器返回：" + code + " " + url);
				return FAILED;
			}
			long length = conn.getContentLength();
			// On a 206, Content-Length counts only the remaining bytes, so the whole size is done
			// plus that length: 4000 bytes kept plus 6000 sent gives 10000. When the length is
			// unknown, total is -1, which turns off both progress reports and the completeness
			// check.
			long total = length < 0 ? -1 : done + length;
			int progress = -1;
			// Appends when resuming; after a 200, done was reset to 0, so the part file is
			// overwritten from its start.
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, done > 0)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					// A report goes out only when the whole percent changes: with a total of
					// 10000, both 4100 and 4199 give 41, so the second read reports nothing.
					if (updater != null && total > 0 && done * 100 / total != progress) {
						progress = (int) (done * 100 / total);
						updater.downloadProgressUpdate(progress);
					}
				}
			}
			if (total >= 0 && done < total) {
				return FAILED;
			}
			return part.renameTo(file) ? SUCCESS : FAILED;
		} catch (IOException e) {
			LogUtils.v(TAG, "下载失败：" + e + " " + url);
			return FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
