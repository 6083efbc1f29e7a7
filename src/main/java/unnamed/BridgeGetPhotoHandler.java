/*
 * Serves a web page's photo request. It parses the JSON argument and starts GetPhoto with its
 * source and an optional rate. When GetPhoto reports back, it sends a JSON object holding err_msg
 * to the page's callback and then clears GetPhoto.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.oncon.widget.webview.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeGetPhotoHandler implements BridgeHandler {
	
	public final BridgeWebView webView;

	public BridgeGetPhotoHandler(BridgeWebView webView){
		this.webView = webView;
	}
	
	@Override
	public void getPhoto2(String data, JsCallback jsCallback) {
		try {
			JSONObject obj = new JSONObject(data);
			GetPhoto.GetPhotoListener listener = new GetPhoto.GetPhotoListener() {

				@Override
				public void getPhoto(String err_msg, String path) {
					JSONObject result = new JSONObject();
					try {
						result.put("err_msg", err_msg);
					} catch (JSONException e) {
						Log.error(AppConstants.defaultError, e.getMessage(), e);
					}
					BridgeWebView.invokeCallback(webView, jsCallback,
							result.toString());
					GetPhoto.clear();
				}
			};

			GetPhoto getPhoto = GetPhoto.getInstance(webView.getContext(), listener);
			// rate defaults to "1"; a missing source or malformed data throws JSONException, which
			// is only printed, so no callback reaches the page.
			String rate = "1";
			if (obj.has("rate")) {
				rate = obj.getString("rate");
			}
			getPhoto.getPhoto(obj.getString("source"), rate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
