package com.ralreno.oncon.weex.adapter;

/**
 * Told how much of a response body has been read so far.
 */
public interface OkHttpResponseListener {

    void onResponse(long bytesRead, long contentLength, boolean done);
}
