package com.ralreno.oncon.api.core.sip.http;

import com.ralreno.core.util.Log;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppConstants;
import unnamed.BaseRequest;
import unnamed.RequestParam;

/**
 * Asks which network (3g, 4g, wifi...) a contact's phone is on. The XML reply carries status
 * ("200" found) and network.
 */
public class NetworkGetManager extends BaseRequest {

    public String status = "";
    public String network = "";

    public NetworkGetManager(String mobile) {
        params.setAttribute("version", "1.0");
        setId();
        setType("m1_network_query");
        setAction("request");
        params.addParam(new RequestParam("mobile", mobile));
    }

    public String getStatus() {
        return status;
    }

    public String getNetwork() {
        return network;
    }

    @Override
    public Object getResult() {
        return network;
    }

    @Override
    public void response(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("status".equals(parser.getName())) {
                        status = parser.nextText();
                    } else if ("network".equals(parser.getName())) {
                        network = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                Log.e(AppConstants.defaultError, e.getMessage(), e);
            }
        }
    }
}
