/*
 * Posts a text/xml body to a stored URL. getString returns the whole reply as one string;
 * getInputStream returns the live reply stream. One static instance is shared: getInstance(url)
 * creates it or repoints it to the new URL, so the host and timeout last set apply to every
 * holder. Both request methods log failures and return null instead of throwing.
 */
package com.ralreno.oncon.update.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpConnection implements HttpApi {

	private String urlString;
	/**
	 * In milliseconds. getString uses it only as the connect timeout; getInputStream uses it for
	 * connect and read.
	 */
	private int timeout = 3000;
	private static HttpConnection instance;

	private HttpConnection(String url) {
		setHost(url);
	}

	@Override
	public String getString(String params) {
		String results;
		HttpURLConnection uc = null;
		DataOutputStream dot = null;
		BufferedReader in = null;
		try {
			// A missing URL is made into an exception so it follows the same logged,
			// null-returning path as network errors.
			if (urlString == null)
				throw new Exception();

			// Content-length comes from the byte count of the body in the platform default
			// charset; for example, a 120-byte body sends "120".
			byte[] out = params.getBytes();
			URL url = new URL(urlString);
			uc = (HttpURLConnection) url.openConnection();
			uc.setConnectTimeout(timeout);
			uc.setDoOutput(true);
			uc.setRequestMethod("POST");
			uc.setRequestProperty("Content-Type", "text/xml");
			uc.setRequestProperty("Content-length", String.valueOf(out.length));
			uc.connect();
			dot = new DataOutputStream(uc.getOutputStream());
			dot.write(out);
			dot.flush();
			dot.close();
			in = new BufferedReader(new InputStreamReader(
					uc.getInputStream()), 8192);
			String line;
			StringBuilder res = new StringBuilder();
			// readLine drops line endings, so the lines of the reply are joined with no newlines.
			while ((line = in.readLine()) != null) {
				res.append(line);
			}
			in.close();
			results = res.toString();
			return results;
		} catch (MalformedURLException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} finally {
			// The finally block closes both streams and disconnects, even after the successful
			// return above.
			try {
				if (dot != null)
					dot.close();
			} catch (IOException e) {
			}
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			if (uc != null)
				uc.disconnect();
		}

		return null;
	}

	@Override
	public void setHost(String url) {
		urlString = url;
	}

	@Override
	public void setTimeOut(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public synchronized InputStream getInputStream(String params) {

		InputStream is = null;
		HttpURLConnection uc = null;
		try {
			if (urlString == null)
				throw new Exception();

			byte[] out = params.getBytes();
			URL url = new URL(urlString);
			uc = (HttpURLConnection) url.openConnection();
			uc.setConnectTimeout(timeout);
			uc.setReadTimeout(timeout);
			uc.setDoOutput(true);
			uc.setRequestMethod("POST");
			uc.setRequestProperty("Content-Type", "text/xml");
			uc.setRequestProperty("Content-length", String.valueOf(out.length));
			uc.connect();
			DataOutputStream dot = new DataOutputStream(uc.getOutputStream());
			dot.write(out);
			dot.flush();
			dot.close();
			is = uc.getInputStream();
			// On success the connection stays open, because the caller still reads this stream; it
			// is disconnected only on failure.
			return is;
		} catch (MalformedURLException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}

		if (uc != null)
			uc.disconnect();

		return null;
	}

	/**
	 * A call with a new URL repoints the one shared instance, which changes the host for every
	 * caller holding it.
	 */
	public static HttpConnection getInstance(String url) {
		if (instance == null) {
			instance = new HttpConnection(url);
		} else
			instance.setHost(url);

		return instance;
	}

	/**
	 * Afterwards, the no-argument getInstance returns null until getInstance(url) runs again.
	 */
	public static void clearInstance() {
		if (instance != null)
			instance = null;
	}

	public static HttpConnection getInstance() {

		return instance;
	}
}
