/*
 * Finishes a photo request on its own thread. With no path it reports the picker's error message.
 * Otherwise it uploads the file, turns the stored path into a download URL, and builds JSON with
 * status, image path and extension. Either way the payload goes under err_msg in the reply sent
 * through the web view to the JS callback, and then GetPhoto is cleared.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.webview.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoTask implements Runnable {
    public final PhotoResultListener resultListener;
    public final String path;
    public final String errorMessage;

    public UploadPhotoTask(PhotoResultListener resultListener, String path, String errorMessage) {
        this.resultListener = resultListener;
        this.path = path;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        JSONObject result = new JSONObject();
        if (BaseStringUtils.isEmpty(this.path)) {
            try {
                result.put("err_msg", this.errorMessage);
            } catch (JSONException e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
        } else {
            String filePath = FastdfsFactory.create(resultListener.handler.webView.getContext(),
                    FastdfsFactory.NetworkType.HTTP).uploadFile(this.path);
            if (!BaseStringUtils.isEmpty(filePath)) {
                filePath = ApiClient5.getDownloadUrl(filePath);
            } else {
                // A failed upload gives an empty path, yet the status below is still "1".
                filePath = "";
            }

            try {
                JSONObject json = new JSONObject();
                json.put("status", "1");
                json.put("imagePath", filePath == null ? "" : filePath);
                // The extension is the text after the last dot ("…/a.jpg" gives "jpg"), "png" for
                // an empty path, and "" with no dot.
                String imageType = BaseStringUtils.isEmpty(filePath)
                        ? "png"
                        : (filePath.lastIndexOf(".") != -1 ? filePath.substring(filePath.lastIndexOf(".") + 1) : "");
                json.put("imageType", imageType);
                // The inner JSON is stored as a string, so the page has to parse err_msg a second
                // time.
                filePath = json.toString();
                result.put("err_msg", filePath == null ? "" : filePath);
            } catch (JSONException e) {
                Log.error(AppConstants.defaultError, e.getMessage(), e);
            }
        }

        // The reply is sent even if building the JSON failed, and GetPhoto is cleared only after
        // it is sent.
        BridgeWebView.sendResponse(resultListener.handler.webView, resultListener.callback, result.toString());
        GetPhoto.clear();
    }
}
