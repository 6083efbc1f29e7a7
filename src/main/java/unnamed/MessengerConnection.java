/*
 * Connects a MessageDispatcher to a bound service's Messenger. When the service connects, it
 * stores the Messenger, clears the binding flag and sends every message queued while binding, all
 * under the dispatcher's lock. When the service disconnects, it drops the Messenger.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MessengerConnection implements ServiceConnection {
    public final MessageDispatcher owner;

    public MessengerConnection(MessageDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder iBinder) {
        synchronized (this.owner) {
            this.owner.messenger = new Messenger(iBinder);
            this.owner.binding = false;
            // A message whose send throws RemoteException is only logged. The queue is cleared
            // right after, so it is not retried.
            for (Message message : this.owner.pendingMessages) {
                try {
                    this.owner.messenger.send(message);
                } catch (RemoteException e) {
                    AppLog.error(e);
                }
            }
            this.owner.pendingMessages.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Unlike the connect path, these writes are made without holding the dispatcher's lock.
        this.owner.messenger = null;
        this.owner.binding = false;
    }
}
