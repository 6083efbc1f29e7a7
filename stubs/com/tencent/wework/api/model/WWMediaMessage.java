// Stand-in for the WeWork share message base: who sends and what is shown.
package com.tencent.wework.api.model;

import android.graphics.Bitmap;

public abstract class WWMediaMessage {

    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    public String title;
    public String description;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
