package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 银行卡识别: would photograph a bank card for the OCR service to read. The app carries no
 * bank-card reader of its own, so the page is handed null (not recognised) and the screen closes.
 */
public class RecognizeBankCardActivity extends Activity {

    public static JSHandlerListener jsHandlerListener;

    public static void setJsHandlerListener(JSHandlerListener listener) {
        jsHandlerListener = listener;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecognizeBankCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSHandlerListener listener = jsHandlerListener;
        jsHandlerListener = null;
        if (listener != null) {
            listener.dealed(null);
        }
        finish();
    }
}
