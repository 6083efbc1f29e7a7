package com.ralreno.oncon.controller;

import android.content.Context;

/**
 * Base of the data controllers: keeps the context and opens the controller's database helpers from
 * the constructor (initDatabase); onDestroy lets them go.
 */
public abstract class BaseController {

    protected Context mContext;

    public BaseController(Context mContext) {
        this.mContext = mContext;
        initDatabase();
    }

    public abstract void initDatabase();

    public abstract void onDestroy();
}
