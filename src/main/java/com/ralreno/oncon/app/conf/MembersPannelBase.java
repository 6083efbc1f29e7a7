/*
 * Shared base for the member panels: a RecyclerView laid out horizontally that keeps the current
 * conference, the control panel, the last known orientation, a contact name resolver and two item
 * listeners. Each constructor runs init, which subclasses extend through super.init(). A
 * configuration change stores the new orientation, hides the panel in landscape and shows it
 * otherwise. Subclasses supply the adapter, refresh and release.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.ChatManager;
import unnamed.ConfInfo;
import unnamed.ContactNameManager;
import unnamed.OnItemClickListener;
import unnamed.OnItemViewListener;
import unnamed.VideoConfApi;

public abstract class MembersPannelBase extends RecyclerView {

    public ConfInfo conf;
    /**
     * Starts as portrait and changes only in onConfigurationChanged. MembersPannel2 reads it to
     * keep live video closed in landscape.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public ContactNameManager nameResolver;

    //side data.
    public ControlPannelBase controlPannel;

    public MembersPannelBase(Context context) {
        super(context);
        init();
    }

    public MembersPannelBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MembersPannelBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void init() {
        // the instance is not kept, only its constructor is run
        new VideoConfApi(getContext());
        // Subclasses use this to turn a member's mobile into the name shown on a tile.
        nameResolver = ChatManager.getInstance().getContactDao();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        // hide and show dispatch to subclass overrides, so in MembersPannel2 a rotation to
        // landscape hides the panel only after its two-second delay.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            hide();
        } else {
            show();
        }
    }

    public void setConf(ConfInfo conf) {
        this.conf = conf;
    }

    public void setControlPannel(ControlPannelBase controlPannel) {
        this.controlPannel = controlPannel;
    }

    public abstract void refresh();

    public abstract void release();

    //click listener.
    public OnItemClickListener itemClickListener;
    /**
     * Gets long presses from MembersPannel2 tiles. When it is null, long presses are ignored.
     */
    public OnItemViewListener longClickListener;

}
