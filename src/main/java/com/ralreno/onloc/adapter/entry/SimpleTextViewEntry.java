package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 只读文字行。type 2 的行带一个定位按钮（setLocBtnOnClickListener），用于重新定位。
 */
public class SimpleTextViewEntry extends BaseSelfControlInfoEntry {

    public static final int TYPE_LOC_BUTTON = 2;

    public String name;
    public TextView titleTv;
    public TextView valueTv;
    public Button locBtn;
    public View view;

    public SimpleTextViewEntry(String name, String value, Context context) {
        this(name, value, context, 0);
    }

    public SimpleTextViewEntry(String name, String value, Context context, int type) {
        this.name = name;
        this.mContext = context;
        titleTv = RowHelper.title(context, name);
        valueTv = new TextView(context);
        valueTv.setText(value);
        LinearLayout row = RowHelper.row(context, titleTv, valueTv);
        if (type == TYPE_LOC_BUTTON) {
            locBtn = new Button(context);
            locBtn.setText(R.string.w_relocate);
            row.addView(locBtn);
        }
        view = row;
    }

    public String getValue() {
        return valueTv.getText().toString();
    }

    public TextView getValueTv() {
        return valueTv;
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }

    public void setLocBtnOnClickListener(View.OnClickListener l) {
        if (locBtn != null) {
            locBtn.setOnClickListener(l);
        }
    }

    @Override
    public View getView() {
        return view;
    }
}
