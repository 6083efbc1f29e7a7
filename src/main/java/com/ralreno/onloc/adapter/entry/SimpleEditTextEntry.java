package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 文本输入行。type: "1"、"2" 多行文字，"3" 手机号，"4" 电话，"5" 邮箱，其它单行文字；length 为
 * 长度上限（按 StringUtil.length 计），null 或 <=0 不限，由提交时检查。tagId 为自定义属性编号。
 */
public class SimpleEditTextEntry extends BaseSelfControlInfoEntry {

    public String name;
    public String tagId;
    public String type;
    public Integer length;
    public TextView titleTv;
    public EditText valueEt;
    public View view;

    public SimpleEditTextEntry(String name, String value, String tagId, Context context, String type, Integer length) {
        this.name = name;
        this.tagId = tagId;
        this.type = type;
        this.length = length;
        this.mContext = context;
        titleTv = RowHelper.title(context, name);
        valueEt = new EditText(context);
        if ("1".equals(type) || "2".equals(type)) {
            valueEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else if ("3".equals(type) || "4".equals(type)) {
            valueEt.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("5".equals(type)) {
            valueEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (value != null) {
            valueEt.setText(value);
        }
        view = RowHelper.row(context, titleTv, valueEt);
    }

    public String getName() {
        return name;
    }

    public String getTagId() {
        return tagId;
    }

    public String getType() {
        return type;
    }

    public Integer getLength() {
        return length;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public EditText getValueEt() {
        return valueEt;
    }

    public void setValue(String value) {
        valueEt.setText(value);
    }

    public void setLines(int lines) {
        valueEt.setMinLines(lines);
    }

    @Override
    public View getView() {
        return view;
    }
}
