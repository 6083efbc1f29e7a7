// Stand-in for the WeWork shared link message.
package com.tencent.wework.api.model;

public class WWMediaLink extends WWMediaMessage {

    public String webpageUrl;
}
