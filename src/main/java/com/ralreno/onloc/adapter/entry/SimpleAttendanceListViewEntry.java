package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.AttendanceRuleBean;

import java.util.ArrayList;

/**
 * 考勤排期行：列出当天规则的各排期（名称及上下班时间），选中一项后 getAttendanceRuleBean 带
 * 该排期的规则编号、排期编号和签到时间；未选时排期编号为空。
 */
public class SimpleAttendanceListViewEntry extends BaseSelfControlInfoEntry {

    public String name;
    public ArrayList<AttendanceRule> attendanceRule;
    public AttendanceRuleBean attendanceRuleBean = new AttendanceRuleBean();
    public RadioGroup group;
    public View view;

    public SimpleAttendanceListViewEntry(String name, ArrayList<AttendanceRule> attendanceRule, Context context) {
        this.name = name;
        this.mContext = context;
        group = new RadioGroup(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(RowHelper.title(context, name));
        box.addView(group);
        view = box;
        reflash(attendanceRule);
    }

    public void setAttendanceRule(ArrayList<AttendanceRule> attendanceRule) {
        this.attendanceRule = attendanceRule == null ? new ArrayList<AttendanceRule>() : attendanceRule;
    }

    /** Shows the schedules of rules; a choice made before is dropped. */
    public void reflash(ArrayList<AttendanceRule> rules) {
        setAttendanceRule(rules);
        attendanceRuleBean = new AttendanceRuleBean();
        group.removeAllViews();
        for (final AttendanceRule rule : this.attendanceRule) {
            RadioButton rb = new RadioButton(mContext);
            rb.setText(rule.getScheduleName() + "  " + rule.getDayStartTime() + "-" + rule.getDayEndTime());
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttendanceRuleBean bean = new AttendanceRuleBean();
                    bean.setRuleId(rule.getRuleId());
                    bean.setScheduleId(rule.getScheduleId());
                    bean.setSignTime(rule.getSignTime());
                    attendanceRuleBean = bean;
                }
            });
            group.addView(rb);
        }
    }

    public AttendanceRuleBean getAttendanceRuleBean() {
        return attendanceRuleBean;
    }

    @Override
    public View getView() {
        return view;
    }
}
