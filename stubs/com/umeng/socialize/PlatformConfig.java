// Stand-in for the Umeng share platform keys: remembers the keys the app sets; a platform counts as configured once it has them.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    public static class Platform {
        public final SHARE_MEDIA media;
        public String appId;
        public String appSecret;

        Platform(SHARE_MEDIA media) {
            this.media = media;
        }

        public boolean isConfigured() {
            return appId != null && appId.length() > 0 && appSecret != null && appSecret.length() > 0;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> configs = new EnumMap<SHARE_MEDIA, Platform>(SHARE_MEDIA.class);

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform p = configs.get(media);
        if (p == null) {
            p = new Platform(media);
            configs.put(media, p);
        }
        return p;
    }

    private static void set(SHARE_MEDIA media, String appId, String appSecret) {
        Platform p = getPlatform(media);
        p.appId = appId;
        p.appSecret = appSecret;
    }

    public static void setWeixin(String appId, String appSecret) {
        set(SHARE_MEDIA.WEIXIN, appId, appSecret);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, appKey, appSecret);
    }

    public static void setQQZone(String appId, String appKey) {
        set(SHARE_MEDIA.QQ, appId, appKey);
    }
}
