/*
 * Performs HTTP GET, form POST and multipart upload over HttpURLConnection, each returning the
 * whole response body as bytes. Every request first goes through open, which passes the URL
 * through rewriteUrl so that a stored server_host preference can redirect it, and then applies the
 * timeouts. readResponse turns any non-2xx status into an IOException. Each request method
 * disconnects its connection in a finally block, whether it returns or throws.
 */
package com.app.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.utils.UPreference;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * HTTP 请求: GET、表单 POST 与多文件上传 (multipart/form-data)。
 * <p>
 * 服务器设置: 每个请求前, URL 的 "scheme://host[:port]" 换成默认 SharedPreferences 里字符串
 * {@link #PREF_SERVER_HOST} 的值 (例如 "http://127.0.0.1:43210"); 没有设置或为空时用代码自己的 URL。
 */
public class UHttp {

	/** 服务器地址的设置名 */
	public static final String PREF_SERVER_HOST = "server_host";

	private static final String CHARSET = "UTF-8";
	/**
	 * Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * This size is used for the read buffers and for the chunk size of chunked uploads.
	 */
	private static final int BUFFER_SIZE = 8192;

	/** 上传进度 */
	public interface OnPostedListener {
		/**
		 * 在后台线程调用。
		 * 
		 * @param posted 已发送的文件字节数
		 * @param total 全部文件的字节数
		 */
		void onPosted(long posted, long total);
	}

	/** UTF-8 的 URL 编码 */
	public static String UrlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard Java charset, so this branch, which returns the raw value
			// unencoded, is not reached in practice.
			return value;
		}
	}

	/**
	 * 把 url 的 "scheme://host[:port]" 换成设置 "server_host" 的值; 设置为空、context 为空或 url
	 * 没有 "scheme://" 时原样返回。所有取网络内容的代码 (请求、图片、下载) 都经过这里。
	 */
	public static String rewriteUrl(Context context, String url) {
		if (context == null || url == null) {
			return url;
		}
		String base = UPreference.getString(context, PREF_SERVER_HOST, "");
		if (TextUtils.isEmpty(base)) {
			return url;
		}
		int scheme = url.indexOf("://");
		// A value of 0 means the URL starts with "://" and has no scheme, so it is left unchanged,
		// the same as when "://" is absent.
		if (scheme <= 0) {
			return url;
		}
		int end = url.length();
		for (int i = scheme + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + url.substring(end);
	}

	/** GET 请求, 返回应答内容 */
	public static byte[] get(Context context, String url) throws IOException {
		HttpURLConnection conn = open(context, url);
		try {
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** 表单 POST (application/x-www-form-urlencoded), body 例如 "themeid=42", 返回应答内容 */
	public static byte[] post(Context context, String url, String body)
			throws IOException {
		HttpURLConnection conn = open(context, url);
		try {
			// The body is converted to bytes before the fixed length is set, so the length sent is
			// the UTF-8 byte count rather than the character count.
			byte[] data = (body == null ? "" : body).getBytes(CHARSET);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 多文件上传 (multipart/form-data)。params ("a=1&b=2") 的每一对成为一个表单字段; files 的第 i
	 * 个文件成为字段 "file" + i (file0, file1, ...), 文件名为它的名字。
	 * 
	 * @return 应答内容
	 */
	public static byte[] postFiles(Context context, String url, String params,
			String[] files, OnPostedListener listener) throws IOException {
		String boundary = "----UHttpBoundary" + System.currentTimeMillis();
		long total = 0;
		// The total is summed before sending so the listener gets a fixed denominator. A missing
		// file adds 0, because File.length returns 0 for it.
		if (files != null) {
			for (String f : files) {
				if (f != null) {
					total += new File(f).length();
				}
			}
		}
		HttpURLConnection conn = open(context, url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunked mode lets the body stream without a Content-Length, so the files don't have
			// to be buffered in memory first.
			conn.setChunkedStreamingMode(BUFFER_SIZE);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (!TextUtils.isEmpty(params)) {
				// Each pair is split at its first '=' and the value is URL-decoded. For example,
				// "a=1&b=x%20y" gives field a as "1" and field b as "x y". A pair with no '='
				// becomes a field with an empty value.
				for (String pair : params.split("&")) {
					if (pair.length() == 0) {
						continue;
					}
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : URLDecoder.decode(
							pair.substring(eq + 1), CHARSET);
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + name
							+ "\"\r\n\r\n" + value + "\r\n").getBytes(CHARSET));
				}
			}
			long posted = 0;
			if (files != null) {
				byte[] buf = new byte[BUFFER_SIZE];
				// The field index i also counts null entries, so files {null, "p.jpg"} send the
				// file as "file1".
				for (int i = 0; i < files.length; i++) {
					if (files[i] == null) {
						continue;
					}
					File file = new File(files[i]);
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"file" + i
							+ "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n")
							.getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							posted += n;
							if (listener != null) {
								// The listener is called after every buffer written, on the
								// calling thread, with the bytes sent so far across all files.
								listener.onPosted(posted, total);
							}
						}
					} finally {
						in.close();
					}
					// CRLF ends this part's data before the next boundary line.
					out.write("\r\n".getBytes(CHARSET));
				}
			}
			// The closing boundary ends with "--" and is written even when no fields or files were
			// sent.
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(Context context, String url)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rewriteUrl(
				context, url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	/** 读出应答; 应答码不是 2xx 时抛 IOException */
	private static byte[] readResponse(HttpURLConnection conn)
			throws IOException {
		int code = conn.getResponseCode();
		// A non-2xx status throws before getInputStream is called, and the message carries the
		// status code and the connection's URL.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
