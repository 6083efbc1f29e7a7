package com.ralreno.myyule.adapter;

import android.view.View;

import com.ralreno.oncon.adapter.MyPagerAdapter;

import java.util.List;

/**
 * The pages of my tribes, a grid each.
 */
public class MyTribePagerAdapter extends MyPagerAdapter {

    public MyTribePagerAdapter(List<View> views) {
        super(views);
    }
}
