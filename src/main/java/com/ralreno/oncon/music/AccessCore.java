package com.ralreno.oncon.music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.Md5Util;

/**
 * The sign of the feed and music server's requests: the parameters as key=value sorted by key,
 * joined with "&", followed by the secret, MD5 in lowercase hex.
 */
public class AccessCore {

    public static String buildMysign(Map<String, String> params, String secret) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        sb.append(secret);
        return Md5Util.encode(sb.toString());
    }
}
