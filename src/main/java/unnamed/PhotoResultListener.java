package unnamed;

import com.ralreno.core.util.js.GetPhoto;

public class PhotoResultListener implements GetPhoto.GetPhotoListener {
    public final TakePhotoHandler handler;
    public final JsCallback callback;

    public PhotoResultListener(TakePhotoHandler takePhotoHandler, JsCallback jsCallback) {
        handler = takePhotoHandler;
        callback = jsCallback;
    }

    @Override
    public void getPhoto(String errorMessage, String path) {
        // The upload does network I/O, so it runs on a new thread rather than the caller's.
        new Thread(new UploadPhotoTask(this, path, errorMessage)).start();
    }
}
