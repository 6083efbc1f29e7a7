package com.ralreno.core.network;

import unnamed.HttpClient;

/**
 * Posts the JSON requests of NetInterface. The reply is the response text, or "" when the post
 * fails. isNew marks the interfaces addressed as .../apis/<type>/v1.0; both kinds go out as a
 * UTF-8 JSON body.
 */
public class NetworkPostCore {

    private final HttpClient client = new HttpClient();

    public String sendPost(String url, byte[] data, int timeout, boolean isPost, boolean isNew) {
        return client.post(url, data, timeout, isNew ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
    }

    /** Each post opens and closes its own connection, so there is nothing left to close. */
    public void close() {
    }
}
