package com.braririx.companion.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;

/**
 * Blocking HTTP requests to the server; call it off the main thread. The method code is an index
 * into METHODS, so 1 is POST. The body is sent as UTF-8 and a gzip or deflate reply is decoded.
 */
public class HTTPHelper {

	private static final String TAG = "PregComp.HTTPHelper";
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Sends the request and returns the reply body, also for an error status; null when the
	 * server cannot be reached.
	 */
	public static String doRequest(String url, int method, Map<String, String> params, Header[] headers, String body) {
		HttpURLConnection connection = null;
		try {
			connection = send(withParams(url, params), method, headers, body);
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				return null;
			String encoding = connection.getContentEncoding();
			if ("gzip".equalsIgnoreCase(encoding))
				in = new GZIPInputStream(in);
			else if ("deflate".equalsIgnoreCase(encoding))
				in = new InflaterInputStream(in);
			return read(in);
		} catch (IOException e) {
			Log.e(TAG, "doRequest() - " + e.getMessage());
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Sends the request and returns the HTTP status code, or -1 when the server cannot be reached.
	 */
	public static int doRequest(String url, int method, Header[] headers, String body) {
		HttpURLConnection connection = null;
		try {
			connection = send(url, method, headers, body);
			return connection.getResponseCode();
		} catch (IOException e) {
			Log.e(TAG, "doRequest() - " + e.getMessage());
			return -1;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	private static HttpURLConnection send(String url, int method, Header[] headers, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setRequestMethod(METHODS[method]);
		connection.setUseCaches(false);
		if (headers != null) {
			for (Header header : headers)
				connection.setRequestProperty(header.getName(), header.getValue());
		}
		if (body != null && method != 0) {
			byte[] bytes = body.getBytes("UTF-8");
			// Not in streaming mode, so that a 401 reply can still be read.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();
		}
		return connection;
	}

	private static String withParams(String url, Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
				.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			separator = '&';
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1)
				buffer.write(chunk, 0, n);
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
