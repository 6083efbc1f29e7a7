// Stand-in for the China Mobile music SDK chart entry.
package com.cmsc.cmmusic.common.data;

public class ChartInfo {

    public String chartCode;
    public String chartName;

    public String getChartCode() {
        return chartCode;
    }

    public String getChartName() {
        return chartName;
    }
}
