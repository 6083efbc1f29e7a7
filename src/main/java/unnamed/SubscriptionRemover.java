/*
 * Removes one subscription for a connected media browser client and is meant to run as a posted
 * task. It finds the client's ConnectionRecord in the service's connection map, keyed by the
 * binder of its callbacks. It then asks the service to drop subscribeId for the given token.
 */
package unnamed;

import android.os.IBinder;

import androidx.media.MediaBrowserServiceCompat;

public class SubscriptionRemover implements Runnable {
	public final MediaBrowserServiceCompat.ServiceBinderImpl callbacks;
	public final MediaBrowserServiceCompat.ServiceCallbacks serviceCallback;
	public final String subscribeId;
	public final IBinder token;

	public SubscriptionRemover(MediaBrowserServiceCompat.ServiceBinderImpl callbacks, MediaBrowserServiceCompat.ServiceCallbacks serviceCallback, String subscribeId, IBinder token) {
		this.callbacks = callbacks;
		this.serviceCallback = serviceCallback;
		this.subscribeId = subscribeId;
		this.token = token;
	}

	@Override
	public void run() {
		IBinder b = ((MediaBrowserServiceCompat.ServiceCallbacksCompat)serviceCallback).asBinder();
		MediaBrowserServiceCompat.ConnectionRecord connection = callbacks.this$0.mConnections.get(b);
		// A client that is not in the map ends the task with no change.
		if(connection == null) {
			StringBuilder builder = StringBuildUtils.newBuilder("removeSubscription for callback that isn't registered id=");
			builder.append(subscribeId).toString();
			return;
		}
		// If the subscription was not present, the service state stays as it was.
		if(!callbacks.this$0.removeSubscription(subscribeId, connection, token)) {
			StringBuildUtils.newBuilder("removeSubscription called for ").append(subscribeId).append(" which is not subscribed").toString();
		}
	}
}
