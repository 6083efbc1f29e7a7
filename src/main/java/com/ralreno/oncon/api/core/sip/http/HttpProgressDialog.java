package com.ralreno.oncon.api.core.sip.http;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog for a network step: once shown it runs runload() on a worker thread; the step
 * dismisses or cancels the dialog when done.
 */
public class HttpProgressDialog extends ProgressDialog {

    public Context context;

    public HttpProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        new Thread() {
            @Override
            public void run() {
                runload();
            }
        }.start();
    }

    /** The work done while the dialog shows. */
    public void runload() {
    }
}
