/*
 * Posted to the UI thread by WebDownloadCallback once the total size arrives, to show the waiting
 * dialog on the manager's context.
 */
package unnamed;

import com.ralreno.oncon.R;

public class ShowWaitingRunnable implements Runnable {
    
    public final WebDownloadCallback callback;
    
    public ShowWaitingRunnable(WebDownloadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        
        BaseManager.showWaiting(callback.manager.context, R.string.waiting, true);
    }
}
