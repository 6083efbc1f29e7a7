/*
 * The panel variant that inflates app_conf_control_pannel and sets its streaming parameters.
 * ControlPannelBase.setCameraView calls these hooks: the encoder hook before the publisher is
 * built, the resolution hooks after its handlers are set.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;

import net.ossrs.yasea.SrsEncoder;

public class ControlPannel extends ControlPannelBase {

    public ControlPannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPannel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_control_pannel, this);
    }

    @Override
    public void configureEncoder() {
        // These are static SrsEncoder fields, so they apply to whichever panel configured last. At
        // 25 fps a GOP of 25 gives one key frame per second, at 500000 bits per second.
        SrsEncoder.VFPS = 25;
        SrsEncoder.VGOP = 25;
        SrsEncoder.vBitrate = 500000;
    }

    @Override
    public void configurePreviewResolution() {
        // The preview is 320 by 480 but the output is 320 by 320, so streamed frames differ in
        // shape from the preview.
        publisher.setPreviewResolution(320, 480);
    }

    @Override
    public void configureOutputResolution() {
        publisher.setOutputResolution(320, 320);
    }
}
