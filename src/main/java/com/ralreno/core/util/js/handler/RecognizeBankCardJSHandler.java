/*
 * Recognizes a bank card for a web page in two asynchronous steps. It first asks the Baidu OCR SDK
 * for an access token. Only when a token arrives does it register a listener with
 * RecognizeBankCardActivity and start that activity. The activity's JSON result is returned with
 * returnRes, and a null result or an error while replying falls back to returnFailRes. A token
 * failure shows a short toast and then replies with failure.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.ralreno.oncon.R;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 银行卡识别接口
 *
 */
public class RecognizeBankCardJSHandler extends BaseJSHandler {
    /**
     * Starts false for each new handler and is set to true in onResult when a token arrives.
     */
    public boolean hasGotToken = false;

    @Override
    public void deal() throws JSONException {
        // 识别控件必须主动调用接口获取授权，而不是被动地等待授权广播
        OCR.getInstance(webView.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // The toast text is a localized message followed by a colon and the SDK's error
                // message.
                Toast.makeText(
                                webView.getContext(), webView.getContext().getString(R.string.licence_get_token_fail) + ":" + error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                try {
                    returnFailRes();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;
                // The listener is set on the activity class before the activity is started, so it
                // is in place when the activity reports a result.
                RecognizeBankCardActivity.setJsHandlerListener(new JSHandlerListener() {
                    @Override
                    public void dealed(JSONObject object) {
                        try {
                            if (object == null) {
                                returnFailRes();
                            } else {
                                returnRes(object);
                            }
                        } catch (Exception e) {
                            // If returnRes itself throws, one failure reply is tried, and an error
                            // from that is only printed.
                            try {
                                returnFailRes();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                // The web view's context must be an Activity for this cast to work.
                RecognizeBankCardActivity.start((Activity) webView.getContext());
            }
        }, webView.getContext().getApplicationContext());
    }
}
