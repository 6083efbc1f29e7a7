package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.CancelClickListener;
import unnamed.CancleableTextViewClickListener;

/**
 * 可取消的文本 (a recipient or tag): a tap on the text shows or hides its cancel icon and then
 * tells the AfterTVClickListener; a tap on the icon hides the view and tells the
 * OnDispearListener, which removes it.
 */
public class CancleableTextView extends LinearLayout {

    public interface OnDispearListener {
        void onDispear();
    }

    public interface AfterTVClickListener {
        void onAfterTVClick();
    }

    public TextView textView;
    /** The cancel icon, shown and hidden by taps on the text. */
    public ImageView toggledView;
    public OnDispearListener cancelListener;
    public AfterTVClickListener afterTVClickListener;
    /** Typed in by hand rather than picked from the contacts. */
    public boolean fillIn = false;

    public CancleableTextView(Context context) {
        this(context, null);
    }

    public CancleableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_cancleable_textview, this, true);
        textView = (TextView) findViewById(R.id.cancleable_textview_TV);
        toggledView = (ImageView) findViewById(R.id.cancleable_textview_IV);
        textView.setOnClickListener(new CancleableTextViewClickListener(this));
        toggledView.setOnClickListener(new CancelClickListener(this));
    }

    public void setValue(String value) {
        textView.setText(value);
    }

    public void setFillIn(boolean fillIn) {
        this.fillIn = fillIn;
    }

    public boolean isFillIn() {
        return fillIn;
    }

    public void setOnDispearListener(OnDispearListener listener) {
        cancelListener = listener;
    }

    public void setAfterTVClickListener(AfterTVClickListener listener) {
        afterTVClickListener = listener;
    }

    public TextView getCancleable_textview_TV() {
        return textView;
    }

    public ImageView getCancleable_textview_IV() {
        return toggledView;
    }
}
