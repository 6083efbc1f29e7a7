/*
 * Tracks one package download started by MoreAppManager.openAppFromJs and turns its reports into
 * UI steps. onItemSelected stores the total size and posts ShowWaitingRunnable. onItemRangeChanged
 * updates downloadedSize, clears the flag and task once the total is reached, and posts
 * CheckDownloadRunnable, which reopens the app; a failure instead posts ShowFailureRunnable. Every
 * UI step goes through runOnUiThread, so manager.context must be an Activity.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.WebViewUI;

public class WebDownloadCallback implements IntListener {
    
    public final MoreAppManager manager;
    public final PersonAppData data;
    public final WebViewUI ui;
    public final String appId;
    public final String appLoadUrl;
    
    public WebDownloadCallback(MoreAppManager manager, PersonAppData data, WebViewUI ui, String appId,
            String appLoadUrl) {
        this.manager = manager;
        this.data = data;
        this.ui = ui;
        this.appId = appId;
        this.appLoadUrl = appLoadUrl;
    }
    
    @Override
    public void onItemSelected(int size) {
        
        data.maxSize = size;
        
        ((Activity)manager.context).runOnUiThread(new ShowWaitingRunnable(this));
    }
    
    @Override
    public void onItemRangeChanged(int count, int status) {
        
        // status 2: failed, 0: count is an increment, 1: count is the total so far
        if (status == 2) {
            data.isDownloading.set(false);
            ((Activity)manager.context).runOnUiThread(new ShowFailureRunnable(this));
            return;
        }
        
        if (status == 0) {
            data.downloadedSize += count;
        } else if (status == 1) {
            data.downloadedSize = count;
        }
        
        // compareAndSet clears the downloading flag only on the first report that reaches the
        // total; later reports leave it unchanged.
        if (data.downloadedSize >= data.maxSize) {
            data.isDownloading.compareAndSet(true, false);
            manager.getDownloadHelper().removeTask(data.app_install_url);
        }
        
        ((Activity)manager.context).runOnUiThread(new CheckDownloadRunnable(this));
    }
}
