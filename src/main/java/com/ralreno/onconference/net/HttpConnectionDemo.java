package com.ralreno.onconference.net;

import unnamed.HttpClient;

/**
 * Posts the conference service's XML messages; the reply text, or "" when the post fails.
 */
public class HttpConnectionDemo {

    public static String getPostStr(String url, String xml) {
        try {
            String res = new HttpClient().post(url, xml.getBytes("UTF-8"), 30 * 1000, "text/xml;charset=UTF-8");
            return res == null ? "" : res;
        } catch (Exception e) {
            com.ralreno.onconference.util.Log.e(com.ralreno.onconference.util.Log.TAG, e.getMessage(), e);
            return "";
        }
    }
}
