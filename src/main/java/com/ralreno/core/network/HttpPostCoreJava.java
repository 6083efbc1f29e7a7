package com.ralreno.core.network;

import unnamed.HttpClient;

/**
 * Posts a body and returns the reply text ("" when the post fails): sign-in forms, the focus
 * interface and the personal contact backup.
 */
public class HttpPostCoreJava {

    private final HttpClient client = new HttpClient();

    /** Form body (requestJson=...) of the sign-in interfaces. */
    public String sendPost(String url, byte[] data, int timeout, boolean is_ralreno) {
        return client.post(url, data, timeout, "application/x-www-form-urlencoded;charset=UTF-8");
    }

    public String sendPostEnterpirse(String url, String json) {
        return post(url, json);
    }

    public String syncPost(String url, String json) {
        return post(url, json);
    }

    private String post(String url, String json) {
        try {
            return client.post(url, json.getBytes("UTF-8"), 30 * 1000, "application/json;charset=UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /** Each post opens and closes its own connection, so there is nothing left to close. */
    public void close() {
    }
}
