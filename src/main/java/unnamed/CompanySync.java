/*
 * Refreshes the locally stored company list for the bound phone number from the server, on a
 * background thread. startSyncThread starts at most one sync thread at a time, guarded by
 * syncLock. syncCompanyList does the work: unless forced, it skips the fetch when the last success
 * falls within the sync interval. Otherwise it replaces the stored companies with the server's
 * list, revalidates the ticket, notifies the registered listeners and records the time of the
 * success in shared preferences.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanySync {
    public static Thread  syncThread = null;
    public static final Object syncLock = new Object();


    public static void startSyncThread(final boolean force) {
        try {
            // 只在没有正在运行的同步线程时启动新线程
            if (syncThread == null
                    || syncThread.getState() == Thread.State.TERMINATED) {
                // The outer check avoids taking the lock while a sync is already running. The
                // check is repeated under the lock so that two callers passing the first test at
                // once still start just one thread.
                synchronized (syncLock) {
                    if (syncThread == null
                            || syncThread.getState() == Thread.State.TERMINATED) {
                        syncThread = new Thread() {
                            @Override
                            public void run() {
                                syncCompanyList(force);
                            }
                        };
                        syncThread.start();
                    }
                }
            }

        } catch (Exception e) {
            // Failures here are only logged; the caller gets no sign that no sync was started.
            Log.e(AppConstants.defaultError,
                    e.getMessage(), e);
        }
    }


    public static void syncCompanyList(final boolean force) {
        try {
            if (!force) {
                LocalPrefs prefs = MyApplication.instance.prefHelper;
                // The timestamp key is built from the bind phone number, so each account is
                // throttled separately. A missing key reads as 0, so an account that has never
                // synced goes on to fetch.
                long lastSyncTime = prefs.prefs.getLong(LocalPrefs.getBindPhoneKey() + "synCompanyLastTime", 0);
                if ((System.currentTimeMillis()) - lastSyncTime < AppConstants.COMPANY_SYNC_INTERVAL) {
                    return;
                }
            }
            OnconApiClient onconHttpClient = new OnconApiClient(MyApplication.instance);
            ApiResult result = onconHttpClient.getCompanyList(AccountData.getInstance().getBindphonenumber());

            // Only a status of "0" with data present counts as success. Otherwise nothing stored
            // changes and the timestamp is not updated, so the next call tries again.
            if ("0".equals(result.status) && result.getData() != null) {
                ArrayList<CompanyData> clist = (ArrayList<CompanyData>) result.getData();
                CompanyListHelper helper = new CompanyListHelper(AccountData.getInstance().getUsername());
                // All old rows are deleted before the inserts, so the table ends up holding just
                // the server list. An exception during the inserts is caught below and leaves only
                // the rows inserted so far.
                helper.delAll();
                for (int i = 0; i < clist.size(); i++) {
                    helper.insertCompany(clist.get(i));
                }
                SsoTicketManager.validateTicket();
                //通知已注册的同步监听

                try {
                    // Listeners are copied into a new list so the loop does not iterate the shared
                    // registry itself. Each call has its own try, so one failing listener does not
                    // stop the rest.
                    List<CompanySyncListener> listeners = new ArrayList<>();
                    listeners.addAll(MyApplication.instance.getListeners("LISTENER_SYNC_COMPANYLIST"));
                    for (CompanySyncListener onSyncListener : listeners) {
                        if (onSyncListener != null) {
                            try {
                                onSyncListener.onSyncCompleted(result);
                            } catch (Exception e) {
                                Log.e(AppConstants.defaultError,
                                        e.getMessage(),
                                        e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(AppConstants.defaultError,
                            e.getMessage(),
                            e);
                }
                LocalPrefs prefs = MyApplication.instance.prefHelper;
                //上次同步公司列表时间
                long syncCompanyLastTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = prefs.prefs.edit();
                editor.putLong(LocalPrefs.getBindPhoneKey() + "synCompanyLastTime", syncCompanyLastTime);
                // The time is saved only after a success and after the listeners have run;
                // commit() writes it synchronously on this background thread.
                editor.commit();
            }

        } catch (Exception e) {
            Log.e(AppConstants.defaultError,
                    e.getMessage(),
                    e);
        }
    }
}
