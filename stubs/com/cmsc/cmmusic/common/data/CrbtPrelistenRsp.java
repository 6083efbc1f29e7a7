// Stand-in for the China Mobile music SDK prelisten reply.
package com.cmsc.cmmusic.common.data;

public class CrbtPrelistenRsp extends Result {

    public String streamUrl;

    public String getStreamUrl() {
        return streamUrl;
    }
}
