package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Syncs the enterprise contacts of the logged-in user on a thread of its own, one sync at a time,
 * and tells the "LISTENER_SYNC_ENTER_CONTACTS" listeners how it ended. The request of this sync is
 * not known in this build (see backend.md), so no contacts are fetched and every sync ends as not
 * done.
 */
public class ContactSyncer {

    public static final AtomicBoolean syncing = new AtomicBoolean(false);

    public static void syncContacts(final boolean fetchFullData, final boolean refreshHead) {
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.info("enterprise contact sync (full " + fetchFullData + ", heads " + refreshHead + "): no sync request in this build");
                    notifyListeners(false);
                } finally {
                    syncing.set(false);
                }
            }
        }.start();
    }

    public static void notifyListeners(boolean success) {
        List<ContactsSyncListener> listeners = MyApplication.instance.getListeners("LISTENER_SYNC_ENTER_CONTACTS");
        if (listeners == null) {
            return;
        }
        for (ContactsSyncListener l : new ArrayList<ContactsSyncListener>(listeners)) {
            try {
                l.onSynced(success);
            } catch (Throwable e) {
                Log.error(e);
            }
        }
    }
}
