/*
 * Abstract base for conference video panels. It holds the click and long-click listeners, the
 * current ConfInfo and the local camera view, which subclasses read directly. Every constructor
 * calls the abstract initView right after the LinearLayout setup and before any subclass field
 * initializer runs. For that reason, fields that a subclass assigns in initView must not have
 * initializers of their own. Playback control is left to stopIfPlaying, pause and resume.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.ossrs.yasea.SrsCameraView;

import unnamed.ConfInfo;
import unnamed.OnVideoClickListener;
import unnamed.OnVideoLongClickListener;

abstract public class VideoPannelBase extends LinearLayout {
    public OnVideoLongClickListener longPressListener;
    public OnVideoClickListener clickListener;
    public ConfInfo conf;

    public SrsCameraView srsCameraView;

    public VideoPannelBase(Context context) {
        super(context);
        initView();
    }

    public abstract void initView();

    public abstract void stopIfPlaying();

    public abstract void pause();

    public abstract void resume();

    public void setConf(ConfInfo conf) {
        this.conf = conf;
    }

    public void setSrsCameraView(SrsCameraView srsCameraView) {
        this.srsCameraView = srsCameraView;
    }

    public VideoPannelBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPannelBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VideoPannelBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
