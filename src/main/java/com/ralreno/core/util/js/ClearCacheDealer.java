package com.ralreno.core.util.js;

import android.content.Context;

import com.ralreno.core.util.Log;

/**
 * 清缓存。getInstance 按类名加载具体实现（ClearCacheDealer 的子类，如运营商定制的清理）；
 * 没有该类时用本类，dealCache 不做任何事。
 */
public class ClearCacheDealer {

    private static ClearCacheDealer instance;
    public Context mContext;

    public static synchronized ClearCacheDealer getInstance(String className) {
        if (instance == null) {
            try {
                instance = (ClearCacheDealer) Class.forName(className).newInstance();
            } catch (Throwable t) {
                Log.d("ClearCacheDealer", "no " + className);
                instance = new ClearCacheDealer();
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void dealCache() {
    }
}
