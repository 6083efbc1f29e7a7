/*
 * Polls owner.pendingItems once a second until owner.stopped is set. It removes each entry and
 * passes it to MessageManager.processItem, sleeping 50 ms after every tenth item to pace bursts.
 * Any Throwable is swallowed, so the loop keeps running, though items left in that pass wait for
 * the next poll.
 */
package unnamed;

import java.util.Set;

public class QueueWorker extends Thread {

    public final MessageManager owner;

    public QueueWorker(final MessageManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (owner.stopped) {
                    return;
                }
                if (owner.pendingItems.size() != 0) {
                    Set<String> keys = owner.pendingItems.keySet();
                    int i = 0;
                    for (String key : keys) {
                        MessageManager.QueueItem item = owner.pendingItems.remove(key);
                        MessageManager.processItem(owner, item);
                        i++;
                        if (i % 10 == 0) {
                            Thread.sleep(50);
                        }
                    }
                }
                Thread.sleep(1000);
            } catch (Throwable e) {
                // keep polling after any failure
            }
        }
    }
}
