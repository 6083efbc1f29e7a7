/*
 * Runs on the UI thread for a download failure reported to WebDownloadCallback, showing the
 * download-failed toast and hiding the waiting dialog.
 */
package unnamed;

import com.ralreno.oncon.R;

public class ShowFailureRunnable implements Runnable {
    
    public final WebDownloadCallback callback;
    
    public ShowFailureRunnable(WebDownloadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        
        callback.manager.showToast(R.string.download_failed);
        BaseManager.dismissWaiting(callback.manager.context);
    }
}
