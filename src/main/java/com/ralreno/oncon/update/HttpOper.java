/*
 * Wraps one HttpURLConnection. httpReq opens and connects it, and the getters then read length,
 * headers, body and status from that same stored connection, so httpReq must run first. Each
 * httpReq replaces the stored connection. Errors in httpReq are only logged; if opening fails,
 * _conn keeps its previous value.
 */
package com.ralreno.oncon.update;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpOper {

	private HttpURLConnection _conn;

	public void httpReq(String urlAds, String method) {
		try {
			_conn = this.getURLConnection(urlAds);
			_conn.setConnectTimeout(5000);
			_conn.setReadTimeout(30000);
			// The method name is matched case-insensitively; anything other than post leaves the
			// default GET.
			if (method.equalsIgnoreCase("post")) {
				_conn.setRequestMethod("POST");
				_conn.setDoOutput(true);
				_conn.setDoInput(true);
			}

			_conn.connect();
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
	}

	public int getFileSize() {
		// getContentLength gives -1 when the server sends no length.
		return _conn.getContentLength(); // 返回正文长度
	}

	public Map<String, List<String>> getResponseHeader() {
		return _conn.getHeaderFields();
	}

	public InputStream getResponseBody() throws java.io.IOException {
		return _conn.getInputStream();
	}

	public int getResponseCode() {
		// 0 is returned when the status cannot be read.
		int responseCode = 0;
		try {
			responseCode = _conn.getResponseCode();
		} catch (IOException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (Throwable e) {

		}
		return responseCode;
	}

	private HttpURLConnection getURLConnection(String urlAds) throws Exception {
		URL url = new URL(urlAds);
		return (HttpURLConnection) url.openConnection();
	}

}
