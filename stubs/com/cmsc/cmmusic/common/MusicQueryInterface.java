// Stand-in for the China Mobile music SDK queries: the operator server is not available, so each query answers "not available".
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.Result;

public class MusicQueryInterface {

    public static ChartListRsp getChartInfo(Context context, int pageNumber, int numberPerPage) {
        return Result.notAvailable(new ChartListRsp());
    }

    public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNumber, int numberPerPage) {
        return Result.notAvailable(new MusicListRsp());
    }
}
