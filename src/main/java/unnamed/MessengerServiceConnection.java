/*
 * Stores the bound service's proxy on the owning ServiceBindingHolder when the connection comes up
 * and clears it on disconnect. While no connection is live, owner.remoteService is null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public class MessengerServiceConnection implements ServiceConnection {

    public final ServiceBindingHolder owner;

    public MessengerServiceConnection(ServiceBindingHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.remoteService = RemoteService.RemoteServiceProxy.asInterface(service);
        Handler handler = owner.handler;
        if (handler != null) {
            // Message 3 goes out at once and message 2 after 60000 ms (one minute), but only if
            // the owner already has a handler.
            handler.sendEmptyMessage(3);
            owner.handler.sendEmptyMessageDelayed(2, 60000);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.remoteService = null;
    }

}
