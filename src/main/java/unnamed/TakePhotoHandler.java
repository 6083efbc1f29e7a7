/*
 * Handles the page's take-photo request: parses the JSON argument, reads the required source and
 * an optional rate (default "1"), and asks the GetPhoto helper for a photo, with a listener that
 * carries this handler and the JS callback. On a JSON error the exception is only printed and the
 * page gets no reply.
 */
package unnamed;

import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.oncon.widget.webview.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoHandler implements BridgeHandler {
    public final BridgeWebView webView;

    public TakePhotoHandler(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void takePhoto(String data, JsCallback jsCallback) {
        try {
            JSONObject json = new JSONObject(data);
            String rate = json.has("rate") ? json.getString("rate") : "1";
            GetPhoto getPhoto = GetPhoto.getInstance(webView.getContext(), new PhotoResultListener(this, jsCallback));
            // A missing "source" throws JSONException, caught below.
            getPhoto.getPhoto(json.getString("source"), rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
