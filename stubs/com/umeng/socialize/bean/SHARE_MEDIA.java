// Stand-in for the Umeng share platforms the project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    TENCENT,
    QQ,
    QZONE,
    EMAIL,
    SMS,
    FACEBOOK,
    TWITTER
}
