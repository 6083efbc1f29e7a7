package com.ralreno.oncon.weex.adapter;

import android.text.TextUtils;

import java.io.IOException;

import unnamed.Interceptor;
import unnamed.Request;
import unnamed.Response;

/**
 * Interceptor for Cache
 */
public class CacheNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        String cacheControl = request.cacheControl().toString();
        String s;
        // An empty directive string falls back to a 60-second max-age.
        if(TextUtils.isEmpty(cacheControl)){
            s = "max-age=60";
        }else{
            s = cacheControl;
        }
        Response d = originalResponse.newBuilder().header("Cache-Control", s).
                removeHeader("Pragma").build();
        return d;

    }

}
