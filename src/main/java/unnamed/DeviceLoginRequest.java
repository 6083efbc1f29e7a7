/*
 * Builds a "report" request of type m2d_report_login_device carrying the user id, a nested device
 * element, the platform, the app package and the device brand. It parses the XML reply into an
 * UpdateInfo that getResult returns. Parsing walks the pull-parser events once: a versioninfo
 * start tag creates the UpdateInfo, and later child tags fill its fields. Any parse or IO error is
 * logged and keeps whatever was filled so far.
 */
package unnamed;

import android.os.Build;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceLoginRequest extends BaseRequest{
	
	/**
	 * Stays null until a reply containing a versioninfo element is parsed; getResult returns it as
	 * is, so callers must handle null.
	 */
	public UpdateInfo versionInfo = null;
	
	public DeviceLoginRequest(String userid, String dtype, String dversion){
		
		params.setAttribute("version", "1.0.1");
		setId();		
		
		setType("m2d_report_login_device");
		setAction("report");
		
		params.addParam(new RequestParam("userid", userid));
		
		// dtype and dversion are grouped under one "device" parameter instead of being added at
		// the top level.
		RequestParam device = new RequestParam("device");
		device.addParam(new RequestParam("dtype", dtype));
		device.addParam(new RequestParam("dversion", dversion));		
		params.addParam(device);
		
		params.addParam(new RequestParam("devtype", "android"));
		params.addParam(new RequestParam("appid", MyApplication.instance.getPackageName()));
		
		params.addParam(new RequestParam("ptype", Build.BRAND));
	}

	@Override
	public Object getResult() {
		
		return versionInfo;
	}

	@Override
	public void response(InputStream in) {
		// A null stream leaves versionInfo unchanged and nothing is closed.
		if (in == null) {
			return;
		}
		try {			
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			int eventType = xmlPullParser.getEventType();
			String nodeName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The id element is matched only so it takes no other branch; its text is not
					// read.
					if ("id".equals(nodeName)) {
						
					} else if ("versioninfo".equals(nodeName)) {
						// Each versioninfo start tag replaces the object, so only fields read
						// after the last such tag end up in versionInfo.
						versionInfo = new UpdateInfo();
						
					} else if ("version".equals(nodeName)) {
						// Fields are written into the object made by the latest versioninfo tag,
						// so the reply must open versioninfo before these child elements.
						versionInfo.version = xmlPullParser.nextText();;
						
					} else if ("url".equals(nodeName)) {
						versionInfo.url = xmlPullParser.nextText();;
						
					} else if ("date".equals(nodeName)) {
						versionInfo.date =  xmlPullParser.nextText();;
						
					} else if ("content".equals(nodeName)) {
						versionInfo.content = xmlPullParser.nextText();;
						
					} else if ("isEnforce".equals(nodeName)) {
						versionInfo.forceFlag =  xmlPullParser.nextText();;
						
					}
					break;
				case XmlPullParser.END_TAG:
					
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		} catch (IOException e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		} finally {			
			// The stream is closed in every outcome after a non-null input, including after a
			// logged failure.
			try {
				in.close();				
			} catch (IOException e) {
				Log.error(AppConstants.defaultError, e.getMessage(), e);
			}
		}		
	}
}
