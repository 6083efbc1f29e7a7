/*
 * Runs on the UI thread after each progress report to WebDownloadCallback, and once downloadedSize
 * reaches maxSize it hides the waiting dialog and reopens the app through openAppFromJs.
 */
package unnamed;

public class CheckDownloadRunnable implements Runnable {
    
    public final WebDownloadCallback callback;
    
    public CheckDownloadRunnable(WebDownloadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        
        if (callback.data.downloadedSize >= callback.data.maxSize) {
            BaseManager.dismissWaiting(callback.manager.context);
            callback.manager.openAppFromJs(callback.ui, callback.appId, callback.appLoadUrl);
        }
    }
}
