// Stand-in for the China Mobile music SDK ring-back box reply.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {

    public List<ToneInfo> toneInfos;

    public List<ToneInfo> getToneInfos() {
        return toneInfos;
    }
}
