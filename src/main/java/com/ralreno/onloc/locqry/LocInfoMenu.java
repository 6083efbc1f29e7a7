package com.ralreno.onloc.locqry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import java.util.List;

/**
 * 定位查询底部菜单：人员条（headLL）及选人按钮（editPerson），所选人员的姓名和位置说明
 * （loctype_q）；type 1（轨迹查询）时另有轨迹栏（traceLL）的回放（tracePlay）和列表（go2list）。
 */
public class LocInfoMenu extends LinearLayout {

    public LinearLayout headLL;
    public RecyclerView headsV;
    public TextView editPerson;
    public TextView nameV;
    public TextView loctype_q;
    public LinearLayout traceLL;
    public TextView tracePlay;
    public TextView go2list;
    public LocInfosAdapter adapter;
    public int type;

    public LocInfoMenu(Context context) {
        this(context, null);
    }

    public LocInfoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headLL = new LinearLayout(context);
        headsV = new RecyclerView(context);
        headsV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new LocInfosAdapter(context);
        headsV.setAdapter(adapter);
        headLL.addView(headsV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editPerson = new TextView(context);
        editPerson.setText(R.string.w_locqry_edit_person);
        headLL.addView(editPerson);
        addView(headLL);
        nameV = new TextView(context);
        addView(nameV);
        loctype_q = new TextView(context);
        addView(loctype_q);
        traceLL = new LinearLayout(context);
        tracePlay = new TextView(context);
        tracePlay.setText(R.string.w_locqry_trace_play);
        traceLL.addView(tracePlay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        go2list = new TextView(context);
        go2list.setText(R.string.trace_detail);
        traceLL.addView(go2list, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(traceLL);
        setType(0);
    }

    /** 0 最新位置, 1 轨迹 */
    public void setType(int type) {
        this.type = type;
        traceLL.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public void setLocInfos(List<LocInfo> locInfos) {
        adapter.setLocInfos(locInfos);
    }

    /** Shows the picked person (null: nobody) and marks the idx-th head. */
    public void setLocInfo(LocInfo locInfo, int idx) {
        adapter.setSelectedIdx(idx);
        if (locInfo == null) {
            nameV.setText("");
            loctype_q.setText("");
            return;
        }
        nameV.setText(locInfo.empName);
        loctype_q.setText(type == 1 ? locInfo.getLocSDesc() : locInfo.getLocDesc());
    }

    public void setLocInfosItemClickListener(LocInfosAdapter.LocInfosItemClickListener listener) {
        adapter.listener = listener;
    }
}
