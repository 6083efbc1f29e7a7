/*
 * Builds the device-report request and parses the XML reply into a VersionInfo. The request has
 * type m2d_report_login_device and action report, and holds a user id plus a device node with
 * dtype and dversion, built on the params tree and setters inherited from HttpParams. response
 * walks pull-parser events: it creates a VersionInfo at a versioninfo start tag and fills it from
 * the version, url, date and content elements. getResult returns that object, or null if the input
 * was null or no versioninfo tag appeared.
 */
package com.ralreno.oncon.update.http;

import android.util.Log;

import com.ralreno.oncon.update.VersionInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReportDeviceManager extends HttpParams {

	private static final String TYPE = "m2d_report_login_device";
	private VersionInfo versionInfo = null;

	public ReportDeviceManager(String num, String dtype, String version) {
		ReportDeviceRequest(num, dtype, version);
	}

	private void ReportDeviceRequest(String num, String dtype, String version) {
		// This is a fixed request attribute, separate from the app version sent in dversion.
		params.setAttrib("version", "1.0.1"); // 版本号

		setId();
		setType(TYPE);
		setAction("report"); // 标识包的请求类型
		setUserId(num);
		setDevice(version, dtype);
	}

	// 设置设备信息
	private void setDevice(String version, String dtype) {
		// The device node gets dtype as its first child, then dversion.
		XmlNode deviceNode = new XmlNode("device");
		deviceNode.addChild(new XmlNode("dtype", dtype));
		deviceNode.addChild(new XmlNode("dversion", version));
		params.addChild(deviceNode);
	}

	// 设置用户标识
	private void setUserId(String phonenum) {
		params.addChild(new XmlNode("userid", phonenum));
	}

	@Override
	public void response(InputStream in) {
		if (in == null)
			return;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for events that are not tags. Constant-first equals makes a null
				// name match nothing.
				String nodeName = xmlPullParser.getName();
				String Text;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("id".equals(nodeName)) {
						// id 节点不处理
					} else if ("versioninfo".equals(nodeName)) {
						versionInfo = new VersionInfo();
					} else if ("version".equals(nodeName)) {
						// nextText reads the element's text and moves to its end tag. A value tag
						// met before any versioninfo tag hits a null versionInfo, and the catch
						// below ends parsing.
						Text = xmlPullParser.nextText();
						versionInfo.setVersion(Text);
					} else if ("url".equals(nodeName)) {
						Text = xmlPullParser.nextText();
						versionInfo.setUpdateUrl(Text);
					} else if ("date".equals(nodeName)) {
						Text = xmlPullParser.nextText();
						versionInfo.setVersionDate(Text);
					} else if ("content".equals(nodeName)) {
						Text = xmlPullParser.nextText();
						versionInfo.setDescription(Text);
					}
					break;

				}
				// Other event types are skipped; the loop stops at END_DOCUMENT.
				eventType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		} finally {
			try {
				// The stream is always closed here, so the caller must not read it afterwards.
				in.close();
			} catch (IOException e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}
	}

	@Override
	public Object getResult() {

		return versionInfo;
	}

}
