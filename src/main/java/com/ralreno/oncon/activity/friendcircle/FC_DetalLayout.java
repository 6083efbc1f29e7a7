/*
 * Shows a block of text that can be copied. Both constructors, which are the XML-inflation ones,
 * inflate fc_detailtext_item. setValue puts the text in place and attaches a long-press listener
 * to the root view, which opens a one-item copy dialog handled by DetailCopyDialogListener.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.DetailCopyDialogListener;

public class FC_DetalLayout extends LinearLayout {
    public TextView contentText;
    public LinearLayout rootLayout;
    public Context context;

    public FC_DetalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
    public FC_DetalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_detailtext_item,
                this);
        rootLayout = (LinearLayout) findViewById(R.id.friendcircle_comment_root);
        contentText = (TextView)findViewById(R.id.friendcircle_content);
    }

    /**
     * The copy menu only exists after this call. Each call replaces the long-press listener with a
     * new one.
     */
    public void setValue(String content) {
        contentText.setText(content);
        rootLayout.setOnLongClickListener(new DetailCopyLongClickListener());
    }

    public class DetailCopyLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The only item is the copy string; DetailCopyDialogListener receives this layout to
            // act on.
            String[] items = new String[1];
            items[0] = context.getResources().getString(R.string.fc_del_dynamic_copy);
            new AlertDialog.Builder(context).setItems(items, new DetailCopyDialogListener(FC_DetalLayout.this)).show();
            // Returning false leaves the long press unconsumed, so a tap listener on the root, if
            // one is set, can still run.
            return false;
        }
    }
}
