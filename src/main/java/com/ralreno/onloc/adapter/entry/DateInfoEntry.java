package com.ralreno.onloc.adapter.entry;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 日期行：点击输入框选日期，值为 yyyy-MM-dd。tagId 为自定义属性编号。
 */
public class DateInfoEntry extends BaseSelfControlInfoEntry {

    public String name;
    public String tagId;
    public EditText valueEt;
    public View view;

    public DateInfoEntry(String name, String value, String tagId, Context context) {
        this.name = name;
        this.tagId = tagId;
        this.mContext = context;
        valueEt = new EditText(context);
        valueEt.setFocusable(false);
        valueEt.setText(value);
        valueEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        setValue(String.format("%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        view = RowHelper.row(context, RowHelper.title(context, name), valueEt);
    }

    public String getTagId() {
        return tagId;
    }

    public EditText getValueEt() {
        return valueEt;
    }

    public void setValue(String value) {
        valueEt.setText(value);
    }

    @Override
    public View getView() {
        return view;
    }
}
