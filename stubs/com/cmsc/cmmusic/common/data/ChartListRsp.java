// Stand-in for the China Mobile music SDK chart list reply.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {

    public List<ChartInfo> chartInfos;

    public List<ChartInfo> getChartInfos() {
        return chartInfos;
    }
}
