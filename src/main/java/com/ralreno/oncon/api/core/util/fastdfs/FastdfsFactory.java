package com.ralreno.oncon.api.core.util.fastdfs;

import android.content.Context;

/**
 * Gives the file client for a kind of connection; the clients it makes extend it.
 */
public abstract class FastdfsFactory extends Fastdfs {

    public enum NetworkType {
        HTTP
    }

    public static FastdfsFactory create(Context context, NetworkType type) {
        return new FastdfsHttp();
    }
}
