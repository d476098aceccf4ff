/*
 * Runs one HTTP GET per call. fetch opens the connection, applies any headers, and keeps the body
 * bytes only on status 200. get then decodes those bytes with the chosen charset into the text
 * that GetResponse returns.
 */
package com.velvono.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP GET. The Do* methods return the status code, or -1 when the request fails.
 */
public class HttpToolkit {
	private final String mUrl;
	private String mResponse;
	byte[] mBytes;

	public HttpToolkit(String url) {
		mUrl = url;
	}

	public int DoGet(HashMap<String, String> headers) {
		return get(headers, "UTF-8");
	}

	/**
	 * for pages that are not UTF-8, such as GBK
	 */
	public int DoGetLuanma(String charset) {
		return get(null, charset);
	}

	public String GetResponse() {
		return mResponse;
	}

	private int get(Map<String, String> headers, String charset) {
		// A non-200 code leaves mResponse untouched, so GetResponse can still return text from an
		// earlier call on the same object.
		int code = fetch(headers);
		if (code == 200) {
			try {
				mResponse = new String(mBytes, charset);
			} catch (Exception ex) {
				// An unknown charset name makes the call report -1 even though the server answered
				// 200.
				return -1;
			}
		}
		return code;
	}

	/**
	 * keeps the body in mBytes when the status is 200
	 */
	int fetch(Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			int code = conn.getResponseCode();
			if (code == 200) {
				mBytes = readAll(conn.getInputStream());
			}
			return code;
		} catch (Exception ex) {
			// Any failure, such as a malformed URL or no connection, gives -1 instead of throwing.
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		// The try-with-resources closes the stream it is given, so callers hand over ownership of
		// it.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = input.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
