package com.ralreno.onloc.locqry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.onloc.common.util.StringUtil;

import java.util.List;

/**
 * 轨迹详情列表：queryType "1" 轨迹详情（序号、时间、位置），"2" 离线分析（时间、停留分钟或原因）。
 */
public class TraceListAdapter extends BaseAdapter {

    public Context mContext;
    public List<LocInfo> positionLog;
    public String queryType;

    public TraceListAdapter(Context context, List<LocInfo> positionLog, String queryType) {
        this.mContext = context;
        this.positionLog = positionLog;
        this.queryType = queryType;
    }

    @Override
    public int getCount() {
        return positionLog.size();
    }

    @Override
    public Object getItem(int position) {
        return positionLog.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        LocInfo l = positionLog.get(position);
        if ("2".equals(queryType)) {
            tv.setText(StringUtil.repNull(l.locationTime) + "  " + (StringUtil.isNull(l.errorDesc)
                    ? StringUtil.repNull(l.stayMinute) : l.errorDesc));
        } else {
            String place = StringUtil.isNull(l.formattedAddress) ? l.longitude + "," + l.latitude : l.formattedAddress;
            tv.setText((l.index > 0 ? l.index + ". " : "") + StringUtil.repNull(l.locationTime) + "  " + place);
        }
        return tv;
    }
}
