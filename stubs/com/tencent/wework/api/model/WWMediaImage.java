// Stand-in for the WeWork shared image message.
package com.tencent.wework.api.model;

public class WWMediaImage extends WWMediaMessage {

    public String fileName;
    public String filePath;
}
