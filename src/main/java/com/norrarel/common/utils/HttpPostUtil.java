/*
 * Sends requests to HttpSender.serverUrl + interface name + ".action". Text parameters are
 * collected in insertion order. doSend sends them URL-encoded, as a GET query or a form POST body.
 * doPost sends them as a multipart form with JPEG file parts. Both go through open and execute and
 * return the UTF-8 body on status 200. Any other status or any exception gives an empty string.
 */
package com.norrarel.common.utils;

import com.norrarel.common.HttpSender;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向服务端发送请求：文本参数(doSend)或带文件的表单(doPost)
 *
 */
public class HttpPostUtil {

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * The boundary separates the multipart parts, so it must not appear inside any parameter value
	 * or file bytes.
	 */
	private static final String BOUNDARY = "----mposFormBoundary7MA4YWxk";

	private final HttpMethod method;
	private final String transInterface;
	/**
	 * LinkedHashMap keeps parameters in the order added. A repeated name keeps its first position
	 * but takes the later value.
	 */
	private final Map<String, String> textParams = new LinkedHashMap<String, String>();

	public HttpPostUtil(HttpMethod method, String transInterface) {
		this.method = method;
		this.transInterface = transInterface;
	}

	public void addTextParameter(String name, String value) {
		textParams.put(name, value);
	}

	/** 发送文本参数，返回响应内容，失败时返回"" */
	public String doSend() {
		try {
			String query = encodeParams();
			String url = HttpSender.serverUrl + transInterface + ".action";
			// For GET the encoded parameters go into the query string, and no body is written.
			if (method == HttpMethod.GET) {
				return execute(open(url + "?" + query, "GET", null), null);
			}
			return execute(open(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8"),
					query.getBytes("UTF-8"));
		} catch (Exception e) {
			LogCatUtil.e("HttpPostUtil", transInterface + ": " + e);
			return "";
		}
	}

	/** 以multipart表单发送文本参数和文件，返回响应内容，失败时返回"" */
	public String doPost(HashMap<String, byte[]> files) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> p : textParams.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
						+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// Each file part uses its map key as the field name and as the file name with .jpg
			// added. It is always labelled image/jpeg.
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
						+ "\"; filename=\"" + f.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
						.getBytes("UTF-8"));
				body.write(f.getValue());
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by two dashes closes the multipart body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			String url = HttpSender.serverUrl + transInterface + ".action";
			return execute(open(url, "POST", "multipart/form-data; boundary=" + BOUNDARY), body.toByteArray());
		} catch (Exception e) {
			LogCatUtil.e("HttpPostUtil", transInterface + ": " + e);
			return "";
		}
	}

	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : textParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url, String verb, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(verb);
		if (contentType != null) {
			// Only a request with a content type writes a body, so output is turned on only for
			// those requests.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
		}
		return conn;
	}

	private static String execute(HttpURLConnection conn, byte[] body) throws Exception {
		try {
			if (body != null) {
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Disconnecting in finally releases the connection after success, after a non-200
			// status and after an exception alike.
			conn.disconnect();
		}
	}
}
