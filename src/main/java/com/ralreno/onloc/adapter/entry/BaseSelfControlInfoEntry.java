package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.View;

/**
 * 表单的一行（SelfControlInfoAdapter）: an entry builds its row view; the rows with input keep
 * their widgets, so the values stay while the list scrolls.
 */
public abstract class BaseSelfControlInfoEntry {

    public Context mContext;

    public abstract View getView();
}
