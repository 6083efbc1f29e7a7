/*
 * Linear layout that inflates a division row with one TextView and keeps the text it was last
 * given.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myyule.android.R;

public class SimpleLinearLayoutDivisionEntry extends LinearLayout {
    
    private TextView tv;
    private String tvString;

    public String getTvString() {
        return tvString;
    }

    /**
     * Stores the string and shows it at once. The getter returns null until the first call, since
     * the layout starts with its own text.
     */
    public void setTvString(String tvString) {
        this.tvString = tvString;
        tv.setText(tvString);
    }
    
    public SimpleLinearLayoutDivisionEntry(Context context) {
    	super(context);
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.selfcontrol_info_layout_division, this);	
    	tv = (TextView)view.findViewById(R.id.more_classTV);
    }

}
