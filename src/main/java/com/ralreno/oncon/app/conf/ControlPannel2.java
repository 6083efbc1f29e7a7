/*
 * The panel variant that inflates app_conf_control_pannel2 and streams a square 360 by 360 video
 * at a lower frame rate and bitrate than ControlPannel. The base class calls its hooks from
 * setCameraView, and every constructor goes through the base initialize, so the layout, button
 * wiring and keep-alive thread are set up however the view is created.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

import net.ossrs.yasea.SrsEncoder;

public class ControlPannel2 extends ControlPannelBase {

    public ControlPannel2(Context context) {
        super(context);
    }

    public ControlPannel2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPannel2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument constructor relies on the LinearLayout constructor added in API 21, so it
     * is marked for Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ControlPannel2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_control_pannel2, this);
    }

    @Override
    public void configureEncoder() {
        // GOP is derived from the frame rate: 15 times 5 gives 75 frames, one key frame every five
        // seconds. 256 times 1024 gives a bitrate of 262144 bits per second. These static values
        // replace any set by another panel.
        SrsEncoder.VFPS = 15;
        SrsEncoder.VGOP = SrsEncoder.VFPS * 5;
        SrsEncoder.vBitrate = 256 * 1024;
    }

    @Override
    public void configurePreviewResolution() {
        // Preview and output use the same 360 by 360 size, so frames are not reshaped between
        // camera and stream.
        publisher.setPreviewResolution(360, 360);
    }

    @Override
    public void configureOutputResolution() {
        publisher.setOutputResolution(360, 360);
    }
}
