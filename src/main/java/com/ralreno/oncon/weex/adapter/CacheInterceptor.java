/*
 * Rewrites each outgoing request's cache directives according to network state before passing it
 * down the chain. When online, cached responses up to 10 seconds old may be reused; when offline,
 * the request may be answered only from cache, accepting entries up to 30 days stale.
 */
package com.ralreno.oncon.weex.adapter;

import com.ralreno.oncon.application.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.CacheControl;
import unnamed.Interceptor;
import unnamed.Request;
import unnamed.Response;

/**
 * Interceptor for Cache
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request;
        // Any state other than -1 counts as connected. The check reads the application-wide
        // context, so MyApplication.m must be set before the first request.
        if (NetStateUtils.getNetWorkState(MyApplication.m.getApplicationContext()) != 
                -1) {//联网请求10秒
            CacheControl cacheControl = new CacheControl.Builder().
                    maxAge(10, TimeUnit.SECONDS).build();
            Request.Builder builder = chain.request().newBuilder();
            request = builder.cacheControl(cacheControl).build();
        } else {//断网
            // onlyIfCached rules out any network attempt, so without a stored entry the request
            // cannot be answered from the network.
            CacheControl cacheControl = new CacheControl.Builder().
                    onlyIfCached().
                    maxStale(30, TimeUnit.DAYS).
                    build();
            Request.Builder builder = chain.request().newBuilder();
            request = builder.cacheControl(cacheControl).build();
        }
        return chain.proceed(request).
                newBuilder().build();
    }

}
