/*
 * Tracks posted runnables in a doubly linked list behind a sentinel head, and every node shares
 * one ReentrantLock. post puts a new node right after head, so the list runs newest first, and
 * returns that node's WeakRunnableTask. Running the wrapper unlinks its node and then runs the
 * runnable if it is still reachable. removeCallbacks finds a node by identity, unlinks it and
 * removes its wrapper from handler's queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerPoster {

    /**
     * Declared before head so that head is built with this non-null lock; post hands the same
     * instance to every node.
     */
    public Lock lock = new ReentrantLock();

    /**
     * Sentinel head.
     */
    @VisibleForTesting
    public final Node2 head = new Node2(lock, null);

    public static class Node2 {
        @Nullable public Node2 next;
        @Nullable public Node2 prev;
        @NonNull public final WeakRunnableTask handle;
        /**
         * Strong reference: while the node is linked, the list keeps the runnable alive even
         * though the wrapper holds it only weakly.
         */
        @NonNull public final Runnable runnable;
        @NonNull public Lock lock;

        public Node2(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.handle = new WeakRunnableTask(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Clearing prev and next means a repeated unlink leaves the neighbours untouched and
         * returns the same handle each time.
         */
        public WeakRunnableTask unlink() {
            lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                this.prev = null;
                this.next = null;
                return this.handle;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Handler used to post runnables.
     */
    public final CallbackHandler handler;

    /**
     * Constructs a new HandlerPoster.
     */
    public HandlerPoster() {
        // Uses Handler's no-argument constructor, which binds to the Looper of the thread that
        // constructs this poster.
        this.handler = new CallbackHandler();
    }

    public static class CallbackHandler extends Handler {
        public final WeakReference<Callback> callbackRef = null;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    /**
     * Runnable that holds its runnable and its list node weakly.
     */
    public static class WeakRunnableTask implements Runnable {
        public final WeakReference<Runnable> runnableRef;

        public final WeakReference<Node2> nodeRef;

        public WeakRunnableTask(WeakReference<Runnable> runnableRef,
                                WeakReference<Node2> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            Node2 node = nodeRef.get();
            if (node != null) {
                node.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Adds the supplied Runnable to the list of tracked runnables.
     *
     * @param runnable The runnable to add.
     * @return the weak wrapper of the runnable
     */
    public final WeakRunnableTask post(@NonNull Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // Despite its name, the new node goes right after head, in front of all older nodes.
        Node2 tail = new Node2(lock, runnable);
        head.lock.lock();
        try {
            if (head.next != null) {
                head.next.prev = tail;
            }
            tail.next = head.next;
            head.next = tail;
            tail.prev = head;
        } finally {
            head.lock.unlock();
        }
        return tail.handle;
    }

    /**
     * Causes the supplied Runnable to be removed from the event queue.
     *
     * @param runnable The runnable to remove
     */
    public final void removeCallbacks(Runnable runnable) {
        WeakRunnableTask task = null;
        head.lock.lock();
        try {
            Node2 curr = head.next;
            while (curr != null) {
                if (curr.runnable == runnable) {
                    // unlink takes the same lock again while it is held here, which works only
                    // because the lock is reentrant.
                    task = curr.unlink();
                    break;
                }
                curr = curr.next;
            }
        } finally {
            head.lock.unlock();
        }
        if (task != null) {
            // The handler is asked to remove the wrapper, not the original runnable, and this
            // happens outside the list lock.
            handler.removeCallbacks(task);
        }
    }
}
