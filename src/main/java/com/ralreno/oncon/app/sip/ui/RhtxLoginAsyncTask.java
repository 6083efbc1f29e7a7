package com.ralreno.oncon.app.sip.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralreno.oncon.app.sip.util.RhtxService;
import com.ralreno.oncon.application.MyApplication;

/**
 * The SIP login of the start path (AppUtil.startRhtxService): starts the SIP service, which logs
 * the account in to the SIP core.
 */
public class RhtxLoginAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        MyApplication.getInstance().startService(new Intent(MyApplication.getInstance(), RhtxService.class));
        return null;
    }
}
