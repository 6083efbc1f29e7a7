package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * 勾选行：标题及一个带文字的勾选框。
 */
public class SimpleCheckboxEntry extends BaseSelfControlInfoEntry {

    public String name;
    public String tagId;
    public CheckBox valueCheckbox;
    public View view;

    public SimpleCheckboxEntry(String name, String text, String tagId, Context context) {
        this.name = name;
        this.tagId = tagId;
        this.mContext = context;
        valueCheckbox = new CheckBox(context);
        valueCheckbox.setText(text);
        view = RowHelper.row(context, RowHelper.title(context, name), valueCheckbox);
    }

    public CheckBox getValueCheckbox() {
        return valueCheckbox;
    }

    @Override
    public View getView() {
        return view;
    }
}
