/*
 * Singleton that keeps the name of the device's "com.xiaomi" account as a stored id in
 * MiPushIdStore and notifies registered listeners when it changes. When the first listener
 * arrives, addListener registers an AccountSyncManager with AccountManager, which needs the
 * accounts permission; removeListener unregisters it when the last listener leaves.
 * onAccountsUpdated compares the matching account's name with the stored id, then saves, clears or
 * keeps the id and notifies with the new name, or with "0" when the account is gone. The listener
 * list is guarded by lock.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MiidManager {
    /**
     * Monitor shared by addListener, removeListener and notifyListeners for every access to
     * listeners.
     */
    public Object lock;
    public AccountManager accountManager;
    public OnAccountsUpdateListener accountListener;
    public Context context;
    public ArrayList<MiidListener> listeners;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    public static volatile MiidManager instance = null;

    public final void onAccountsUpdated(Account[] accounts) {
        Account account;
        if ((accounts == null) || (accounts.length <= 0)) {
            return;
        }
        int len = accounts.length;
        int i = 0;
        // Takes the first non-null account whose type is "com.xiaomi"; account ends as null when
        // none matches.
        for (; ; ) {
            if (i < len) {
                account = accounts[i];
                if ((account != null) && (TextUtils.equals("com.xiaomi", account.type))) {
                    break;
                }
                i += 1;
                continue;
            }
            account = null;
            break;
        }
        boolean bool1;
        if ((account != null) && (!TextUtils.isEmpty(account.name))) {
            bool1 = true;
        } else {
            bool1 = false;
        }
        boolean bool2 = MiPushIdStore.getInstance(this.context).hasMiid();
        // No usable account but a stored id: clear it and notify "0". Neither: do nothing. Account
        // but no stored id: save and notify. Both: save and notify only if the names differ.
        if (!bool1) {
            if (bool2) {
                MiPushIdStore.getInstance(this.context).clearMiid();
                notifyListeners("0");
                return;
            }
            return;
        }
        if (!bool2) {
            MiPushIdStore.getInstance(this.context).saveMiid(account.name);
            notifyListeners(account.name);
            return;
        }
        if (TextUtils.equals(MiPushIdStore.getInstance(this.context).getMiid(), account.name)) {
            return;
        }
        MiPushIdStore.getInstance(this.context).saveMiid(account.name);
        String miid = account.name;
        notifyListeners(miid);
        return;
    }

    /**
     * Always writes the store: it saves the account name, or "0" when the account is absent or its
     * name is empty, and returns that same value.
     */
    public String getAccountName() {
        Account account = PacketFactory.getXiaomiAccount(this.context);
        String s;
        if (account == null) {
            s = "";
        } else {
            s = account.name;
        }
        if (!TextUtils.isEmpty(s)) {
            MiPushIdStore.getInstance(this.context).saveMiid(s);
            return s;
        }
        MiPushIdStore.getInstance(this.context).saveMiid("0");
        return "0";
    }

    public final void notifyListeners(String accountName) {
        ArrayList accountListeners;
        synchronized (lock) {
            if ((listeners == null) || (listeners.size() < 1)) {
                return;
            }
            // Listeners are called on a copy, outside the lock, so a listener may add or remove
            // listeners while being notified. Each element must also be a MiidChangeHandler, since
            // the loop casts it.
            accountListeners = new ArrayList<>(listeners);
        }
        Iterator iterator = accountListeners.iterator();

        while (iterator.hasNext()) {
            ((MiidChangeHandler) iterator.next()).onMiidChanged(accountName, context);
        }
    }

    public MiidManager(Context context) {
        this.lock = new Object();
        this.context = context;
        // Without the permission, accountManager stays null and listeners is created later by
        // addListener.
        if (PacketFactory.hasAccountsPermission(this.context)) {
            this.accountManager = AccountManager.get(this.context);
            this.listeners = new ArrayList<MiidListener>();
        }
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static MiidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MiidManager.class) {
                if (instance == null) {
                    instance = new MiidManager(context);
                }
            }
        }
        return instance;
    }

    public void removeListener(MiidListener l) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                return;
            }
            if (l != null) {
                this.listeners.remove(l);
                // The system listener is unregistered only when the list becomes empty.
                // accountListener keeps its object so a later addListener can register it again.
                if ((this.listeners.size() == 0) && (PacketFactory.hasAccountsPermission(this.context)) && (this.accountListener != null)) {
                    this.accountManager.removeOnAccountsUpdatedListener(this.accountListener);
                }
            }
            return;
        }
    }

    public void addListener(MiidListener l) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayList<MiidListener>();
            }
            if (l != null) {
                int count = this.listeners.size();
                this.listeners.add(l);
                // Only the change from zero to one listener registers the account listener; count
                // is then reused as a success flag.
                if (count != 0) {
                    return;
                }
                count = 0;
                try {
                    if (PacketFactory.hasAccountsPermission(this.context)) {
                        if ((this.accountListener == null) && (this.accountListener == null)) {
                            this.accountListener = new AccountSyncManager(this);
                        }
                        // A null handler delivers updates on the main thread, and true makes
                        // AccountManager call the listener at once with the current accounts.
                        this.accountManager.addOnAccountsUpdatedListener(this.accountListener, null, true);
                        count = 1;
                    }
                } catch (Exception e) {
                    AppLog.log(4, e.toString());
                }
                // The permission message is logged whenever registration did not complete,
                // including after a caught exception.
                if (count == 0) {
                    AppLog.info("MIIDManager startMIIDUpdateListener failed cause lack of GET_ACCOUNTS permission");
                }
            }
            return;
        }
    }

    /**
     * Marker type with no methods.
     */
    public interface MiidListener {
    }
}
