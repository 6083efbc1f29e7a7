/*
 * Answers a web-page request by starting GetRecord with the web view's context, ignoring the
 * incoming data. When the listener fires, its ret string goes into a JSON object as err_msg, is
 * sent back through the JS callback, and then GetRecord.clear() is called.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetRecord;
import com.ralreno.oncon.widget.webview.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordHandler implements BridgeHandler {
    public final BridgeWebView webView;

    public GetRecordHandler(BridgeWebView bridgeWebView) {
        webView =bridgeWebView;
    }

    @Override
    public void handle(String data, final JsCallback callback) {
        GetRecord.getInstance(webView.getContext(), new GetRecord.GetRecordListener() {
            @Override
            public void getRecord(String ret, String file_path) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("err_msg", ret);
                } catch (JSONException e) {
                    // The failure is only logged, so the callback still receives the JSON built so
                    // far.
                    Log.e(AppConstants.defaultError, e.getMessage(), e);
                }
                BridgeWebView.sendCallback(webView, callback, jsonObject.toString());
                GetRecord.clear();
            }
        }).getRecord();
    }
}
