package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 通用标题栏: back button on the left (common_title_TV_left, with the close button
 * common_title_TV_left2 beside it), the title or two tabs in the middle, up to two buttons on the
 * right (common_title_TV_right, common_title_TV_right2). When the hosting context is a
 * View.OnClickListener (every BaseActivity is), it receives the clicks of all these views, so a
 * screen tells them apart by id in its onClick. setLeftImageOnClickListener and
 * setRightImageOnClickListener replace that listener for one button.
 */
public class TitleView extends RelativeLayout {

    public LinearLayout leftLL;
    public TextView leftView;
    public TextView left2View;
    public TextView centerView;
    public LinearLayout tabLayout;
    public TextView tab1View;
    public TextView tab2View;
    public TextView rightView;
    public TextView right2View;
    /** Animated (AnimationDrawable) busy sign beside the title, invisible until a screen shows it. */
    public ImageView loadingImage;
    public ImageView loadingIcon;

    public boolean isRotating = false;

    public TitleView(Context context) {
        this(context, null);
        // a screen that builds the bar in code adds it without layout params: it keeps the bar's own height
        setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.widget_title_height)));
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_view, this, true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.widget_title_height));
        setBackgroundResource(R.drawable.common_title_bg);
        leftLL = (LinearLayout) findViewById(R.id.common_title_TV_left_ll);
        leftView = (TextView) findViewById(R.id.common_title_TV_left);
        left2View = (TextView) findViewById(R.id.common_title_TV_left2);
        centerView = (TextView) findViewById(R.id.common_title_TV_center);
        tabLayout = (LinearLayout) findViewById(R.id.common_title_tab_ll);
        tab1View = (TextView) findViewById(R.id.common_title_Tex_1);
        tab2View = (TextView) findViewById(R.id.common_title_Tex_2);
        rightView = (TextView) findViewById(R.id.common_title_TV_right);
        right2View = (TextView) findViewById(R.id.common_title_TV_right2);
        loadingImage = (ImageView) findViewById(R.id.common_title_loading);
        loadingIcon = loadingImage;
        // A layout names the screen's title in android:text and the word of the right button in
        // titleRightText; screens that set them in code replace them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        centerView.setText(a.getText(R.styleable.TitleView_android_text));
        if (a.getText(R.styleable.TitleView_titleRightText) != null) {
            setRightValue(a.getText(R.styleable.TitleView_titleRightText).toString());
        }
        a.recycle();
        if (context instanceof View.OnClickListener) {
            View.OnClickListener l = (View.OnClickListener) context;
            leftView.setOnClickListener(l);
            left2View.setOnClickListener(l);
            findViewById(R.id.common_title_TV_center_linear).setOnClickListener(l);
            tab1View.setOnClickListener(l);
            tab2View.setOnClickListener(l);
            rightView.setOnClickListener(l);
            right2View.setOnClickListener(l);
        }
    }

    public void setTitle(String title) {
        centerView.setText(title);
    }

    public void setCenterValue(String title) {
        setTitle(title);
    }

    public String getCenterValue() {
        return centerView.getText().toString();
    }

    public void setTvCenterTextColor(int color) {
        centerView.setTextColor(color);
    }

    public void setTitleShadow(float radius, float dx, float dy, int colorId) {
        centerView.setShadowLayer(radius, dx, dy, getResources().getColor(colorId));
    }

    /**
     * Shows two tabs (common_title_Tex_1, common_title_Tex_2) in place of the title, the first
     * selected.
     */
    public void setTabTitles(String first, String second) {
        centerView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        tab1View.setText(first);
        tab2View.setText(second);
        tab1View.setSelected(true);
        tab2View.setSelected(false);
    }

    public void setBG(int resId) {
        setBackgroundResource(resId);
    }

    public void setLeftImageOnClickListener(View.OnClickListener l) {
        leftView.setOnClickListener(l);
    }

    public void setLeftImgVisible(boolean visible) {
        leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the close button beside the back button, for pages that can step back in their own
     * history.
     */
    public void showLeftButton() {
        left2View.setVisibility(View.VISIBLE);
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setRightImageOnClickListener(View.OnClickListener l) {
        rightView.setOnClickListener(l);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightImg(int resId) {
        rightView.setText("");
        rightView.setBackgroundResource(resId);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightImgVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightValue(String value) {
        rightView.setBackgroundResource(0);
        rightView.setText(value);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightValueVisible(boolean visible) {
        setRightImgVisible(visible);
    }

    public void setRightText(boolean visible, String value) {
        setRightValue(value);
        setRightImgVisible(visible);
    }

    public void setRight2Img(int resId) {
        right2View.setBackgroundResource(resId);
        right2View.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the right button into the music sign that spins while a song plays. Repeated calls
     * with the same state leave the running animation alone.
     */
    public void musicPlayingRotate(Context context, boolean playing) {
        if (rightView.getBackground() == null) {
            rightView.setBackgroundResource(R.drawable.m_ic_music_broard);
        }
        rightView.setVisibility(View.VISIBLE);
        if (playing && !isRotating) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.playing_music);
            anim.setInterpolator(new LinearInterpolator());
            rightView.startAnimation(anim);
            isRotating = true;
        } else if (!playing && isRotating) {
            rightView.clearAnimation();
            isRotating = false;
        }
    }
}
