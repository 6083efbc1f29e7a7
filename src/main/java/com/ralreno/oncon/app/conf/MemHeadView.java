/*
 * A FrameLayout that inflates app_conf_mem_head_view into itself and exposes its head image and
 * cover image views. Every constructor calls initViews, so both fields are set however the view is
 * created, whether from code or from XML attributes.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

public class MemHeadView extends FrameLayout {

    public HeadImageView headView;
    public ImageView coverView;

    public MemHeadView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MemHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MemHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MemHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Final because it runs from constructors, where an override would run before the subclass is
     * initialised. The layout must contain views with ids head and cover of the cast types.
     */
    public final void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.app_conf_mem_head_view,this);
        headView = (HeadImageView) findViewById(R.id.head);
        coverView = (ImageView) findViewById(R.id.cover);
    }

}
