/*
 * Sends connection start and stop events to each registered listener in order. Both methods lock
 * this object, so passes never overlap, and the copy-on-write list tolerates changes during a
 * pass.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerDispatcher {

	public List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

	public void notifyStart(String str1, String str2, String str3) {
		synchronized (this) {
			for (ConnectionListener l : listeners) {
				l.onStart(str1, str2, str3);
			}
		}
	}

	public void notifyStop(String str1, String str2, String str3) {
		synchronized (this) {
			for (ConnectionListener l : listeners) {
				l.onStop(str1, str2, str3);
			}
		}
	}
}
