/*
 * Runs a one-at-a-time background sync of the user's service list. startSyncThread starts a new
 * thread only when none exists or the last one has terminated. That thread calls cacheServicePics
 * and then sends a local broadcast. cacheServicePics loads the services, records the refresh time
 * in shared preferences and, on success, stores the list through ServiceDao and prepares the
 * picture cache directory when enough space is free.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ServiceSyncManager {
    /**
     * Lock that makes the check and creation of syncThread atomic across callers.
     */
    public final static Object syncLock = new Object();
    public static Thread syncThread;

    /**
     * Syncs for the username currently held by AccountData.
     */
    public static void startSync() {
        startSyncThread(AccountData.getInstance().getUsername());
    }

    /**
     * 服务的同步
     */
    public static void startSyncThread(final String username) {

        try {
            // The state is checked outside the lock to avoid locking when a sync is already
            // running, and again inside it because another caller may have started a thread
            // between the two checks.
            if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                synchronized (syncLock) {
                    if (syncThread == null || syncThread.getState() == Thread.State.TERMINATED) {
                        syncThread = new Thread() {
                            @Override
                            public void run() {
                                cacheServicePics(username);
                                // The broadcast is sent whether or not the load succeeded, since
                                // cacheServicePics catches its own errors.
                                Intent broadcast = new Intent("ONCON_MYSERVICE_CHANGEED");
                                AppHelper.sendLocalBroadcast(MyApplication.instance, broadcast);
                            }
                        };
                        syncThread.start();
                    }
                }
            }
        } catch (Exception ex) {
            // Errors while creating or starting the thread are logged, not thrown.
            Log.error(AppConstants.defaultError, ex.getMessage(), ex);
        }
    }

    public static void cacheServicePics(String username) {
        try {
            ApiResult result = new ServiceApi(MyApplication.instance).loadServices();
            // The refresh time is saved under the bound-phone key plus ":freshServiceTime" in
            // yyyy-MM-dd HH:mm:ss form before the status is checked, so a failed load still
            // updates it; commit writes synchronously.
            SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LocalPrefs prefs = MyApplication.instance.prefHelper;
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putString(LocalPrefs.getBindPhoneKey() + ":freshServiceTime", myFmt1.format(Calendar.getInstance().getTime()));
            editor.commit();
            String status = result.status;
            ServiceDao metaData = new ServiceDao(username);
            // Only status "0" replaces the stored services; any other status leaves them
            // unchanged.
            if ("0".equals(status)) {
                ArrayList serices = (ArrayList) result.getData();
                // The stored list is replaced even when empty; the picture directory work follows
                // only for a non-empty list.
                metaData.replaceMyServices(serices, 0);

                if (serices.size() != 0) {
                    String destPath = "";
                    // External storage is used when available, otherwise the app's files
                    // directory; both paths end in the package name followed by pic/service/.
                    if (BaseStringUtils.isExternalStorageAvailable()) {
                        destPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator
                                + MyApplication.instance.getPackageName()
                                + File.separator + "pic" + File.separator
                                + "service" + File.separator;
                        long freeSpace = BaseStringUtils.getExternalFreeSpace();
                        // With under 10 * 1024 * 1024 = 10,485,760 bytes free, the method returns
                        // before creating the directory or trimming the cache.
                        if (freeSpace < 10 * 1024 * 1024)
                            return;
                    } else {
                        destPath = MyApplication.instance.getApplicationContext().getFilesDir().getAbsolutePath()
                                + File.separator
                                + MyApplication.instance.getPackageName()
                                + File.separator + "pic" + File.separator
                                + "service" + File.separator;
                        long freeSpace = BaseStringUtils.getInternalFreeSpace();
                        if (freeSpace < 10 * 1024 * 1024)
                            return;
                    }
                    File parent = new File(destPath);
                    if (!parent.exists()) {
                        // Creates the folder along with any missing parent folders.
                        parent.mkdirs();
                    }

                    // The cache is trimmed only after the directory exists and the space check has
                    // passed.
                    BaseStringUtils.trimPicCache(MyApplication.instance);
                }
            }
        } catch (Exception ex) {
            // Any exception from loading, storing or preparing the directory is logged and ends
            // the method.
            Log.error(AppConstants.defaultError, ex.getMessage(), ex);
        }
    }
}
