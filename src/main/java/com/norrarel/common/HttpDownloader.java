/*
 * Fetches a URL over HttpURLConnection with 10-second connect and read timeouts and returns the
 * body decoded as UTF-8. A non-200 status or any exception returns an empty string, so failure and
 * an empty body look alike. The call blocks.
 */
package com.norrarel.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文本（UTF-8），在后台线程调用
 *
 */
public class HttpDownloader {

	/** 返回url处的文本，失败返回"" */
	public String download(Context context, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
