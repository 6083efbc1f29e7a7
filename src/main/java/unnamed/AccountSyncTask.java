/*
 * Runs one account sync on a worker: syncs the current account against the stored userName with
 * the shared sync flag, stamps the last sync time, then refreshes progress, contacts and post-sync
 * state.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

public final class AccountSyncTask implements Runnable {
    public final String userName;

    public AccountSyncTask(String id) {
        this.userName = id;
    }

    @Override
    public void run() {
        try {
            AccountLoginController.syncAccount(MyApplication.instance, AccountData.getInstance().getUsername(),
                    userName, AccountSyncManager.syncFlag);
            MyApplication.instance.prefHelper.setLastSyncTime(System.currentTimeMillis());

            if (AccountSyncManager.showProgress) {
                ProgressDialogUtil.update();
            }
            ContactRefresher.refresh();
            AccountLoginController.afterSync(MyApplication.instance);
        } catch (Throwable ex) {
            Log.logThrowable(ex);
        } finally {
            // Clears the shared in-progress flag on every exit, so a thrown sync does not leave it
            // set.
            AccountSyncManager.isSyncing.set(false);
        }
    }
}
