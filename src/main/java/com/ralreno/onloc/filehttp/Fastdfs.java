package com.ralreno.onloc.filehttp;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.net.NetConnectMan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.AppConstants;

/**
 * 定位应用的文件上传（日志包、任务照片）：文件内容 POST 到 NetConnectMan.UPLOAD_URL，参数 type
 * 为文件类型、fileNameOrId 为文件名；应答 &lt;result&gt;文件编号&lt;/result&gt;。
 */
public class Fastdfs {

	public interface onUploadFinishLisener {
		void onUploadFinish(boolean isSuccess, String filename);
	}

	/**
	 * 在新线程上传，完成后回调（在该线程上）：成功时 filename 为服务器上的文件编号。
	 */
	public void upload(final String path, final String type, Context context, final onUploadFinishLisener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String id = uploadFile(path, type);
				if (listener != null) {
					listener.onUploadFinish(id != null, id);
				}
			}
		}).start();
	}

	/** 上传一个文件，返回服务器上的文件编号，失败为 null */
	public String uploadFile(String path, String type) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		HttpURLConnection con = null;
		try {
			String url = NetConnectMan.UPLOAD_URL + (NetConnectMan.UPLOAD_URL.indexOf('?') < 0 ? "?" : "&")
					+ "type=" + URLEncoder.encode(type, "UTF-8") + "&fileNameOrId=" + URLEncoder.encode(file.getName(), "UTF-8");
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setRequestProperty("Content-type", "application/octet-stream");
			OutputStream out = con.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			try {
				InputStream in = new FileInputStream(file);
				try {
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				out.close();
			}
			if (con.getResponseCode() != 200) {
				return null;
			}
			InputStream rin = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((n = rin.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			rin.close();
			String res = new String(bos.toByteArray(), "UTF-8").trim();
			if (res.startsWith("<result>") && res.endsWith("</result>")) {
				return res.substring("<result>".length(), res.length() - "</result>".length());
			}
			return null;
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, "Fastdfs upload:" + e.getMessage(), e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
