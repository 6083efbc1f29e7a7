package unnamed;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 连接池
 * 连接池用于管理socket连接复用
 */
public final class ConnectionPool {
    /**
     * Background threads are used to cleanup expired connections.
     *
     * 清除过期的连接
     */
    public static final Executor executor = new ThreadPoolExecutor(0 /* corePoolSize */,
            Integer.MAX_VALUE /* maximumPoolSize */, 60L /* keepAliveTime */, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Util2.threadFactory("OkHttp ConnectionPool", true));

    /** The maximum number of idle connections kept in the pool. */
    public final int maxIdleConnections;
    /**
     * Idle time after which cleanup evicts a connection, in nanoseconds. Five minutes is
     * 300,000,000,000 ns.
     */
    public final long keepAliveDurationNs;

    /**
     * Runs cleanup repeatedly and exits only when cleanup returns -1, which means the pool is
     * empty. It waits on the pool's own monitor, so notifyAll in connectionBecameIdle can wake it
     * before the timeout.
     */
    public final Runnable cleanupRunnable = new Runnable() {
        @Override public void run() {
            while (true) {
                long waitNanos = cleanup(System.nanoTime());
                // A result of 0 means one connection was just evicted, so the loop runs cleanup
                // again without waiting.
                if (waitNanos == -1) return;
                if (waitNanos > 0) {
                    // Object.wait takes milliseconds plus a 0-999999 nanosecond remainder. For
                    // example, 1,500,000 ns becomes 1 ms and 500,000 ns.
                    long waitMillis = waitNanos / 1000000L;
                    waitNanos -= (waitMillis * 1000000L);
                    synchronized (ConnectionPool.this) {
                        try {
                            ConnectionPool.this.wait(waitMillis, (int) waitNanos);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        }
    };

    /**
     * 双端队列实现连接池
     */
    public final Deque<RealConnection> connections = new ArrayDeque<>();

    public final RouteSet routeDatabase = new RouteSet();
    public boolean cleanupRunning;

    /**
     * Creates a pool that holds up to 5 idle connections which are evicted after 5 minutes of
     * inactivity.
     *
     * 最大空闲连接数是5
     * 保活时长是5分钟
     */
    public ConnectionPool() {
        this.maxIdleConnections = 5;
        this.keepAliveDurationNs = TimeUnit.MINUTES.toNanos(5);
    }

    /**
     * Notify this pool that {@code connection} has become idle. Returns true if the connection has
     * been removed from the pool and should be closed.
     */
    public boolean connectionBecameIdle(RealConnection connection) {
        // This method is not synchronized, but notifyAll requires the caller to hold this pool's
        // monitor. Otherwise it throws IllegalMonitorStateException.
        if (connection.noNewStreams || maxIdleConnections == 0) {
            connections.remove(connection);
            return true;
        } else {
            notifyAll(); // Awake the cleanup thread: we may have exceeded the idle connection limit.
            return false;
        }
    }

    /**
     * 清除空闲最久且已过期或超出数量的连接并返回0；否则返回距下次清除的纳秒数；没有连接时返回-1
     */
    public long cleanup(long now) {
        int inUseConnectionCount = 0;
        int idleConnectionCount = 0;
        RealConnection longestIdleConnection = null;
        // Starts at Long.MIN_VALUE so the first idle connection always replaces it. If no
        // connection is idle, it stays there and the eviction test below is false.
        long longestIdleDurationNs = Long.MIN_VALUE;

        // Find either a connection to evict, or the time that the next eviction is due.
        synchronized (this) {
            for (RealConnection connection : connections) {
                // If the connection is in use, keep searching.
                if (pruneLeakedAllocations(connection, now) > 0) {
                    inUseConnectionCount++;
                    continue;
                }

                // The connection is idle; remember the one that has been idle the longest.
                idleConnectionCount++;
                long idleDurationNs = now - connection.idleAtNanos;
                if (idleDurationNs > longestIdleDurationNs) {
                    longestIdleDurationNs = idleDurationNs;
                    longestIdleConnection = connection;
                }
            }

            // Only one connection is evicted per pass. Returning 0 makes the runnable call cleanup
            // again for any others.
            if (longestIdleDurationNs >= this.keepAliveDurationNs
                    || idleConnectionCount > this.maxIdleConnections) {
                // We've found a connection to evict. Remove it from the list, then close it below (outside
                // of the synchronized block).
                // 表明有已经到期或者超过设定的最大连接数，将其从连接池剔除
                connections.remove(longestIdleConnection);
            } else if (idleConnectionCount > 0) {
                // A connection will be ready to evict soon.
                // 仍然有连接池连接，连接没到期
                return keepAliveDurationNs - longestIdleDurationNs;
            } else if (inUseConnectionCount > 0) {
                // All connections are in use. It'll be at least the keep alive duration 'til we run again.
                return keepAliveDurationNs;
            } else {
                // No connections, idle or in use.
                cleanupRunning = false;
                // cleanupRunning is cleared under the same lock that guards the connection list.
                return -1;
            }
        }

        Util2.closeQuietly(longestIdleConnection.socket);

        // Cleanup again immediately.
        return 0;
    }

    /**
     * Prunes any leaked allocations and then returns the number of remaining live allocations on
     * {@code connection}. Allocations are leaked if the connection is tracking them but the
     * application code has abandoned them. Leak detection is imprecise and relies on garbage
     * collection.
     */
    public final int pruneLeakedAllocations(RealConnection connection, long now) {
        List<Reference<StreamAllocation>> allocations = connection.allocations;
        // The index advances only past live references. A removal shifts the next element into
        // slot i.
        for (int i = 0; i < allocations.size(); ) {
            Reference<StreamAllocation> reference = allocations.get(i);

            if (reference.get() != null) {
                i++;
                continue;
            }

            // We've discovered a leaked allocation. This is an application bug.
            StreamAllocation.AllocationReference allocationReference
                    = (StreamAllocation.AllocationReference) reference;
            String message = "A connection to " + connection.route.address.url
                    + " was leaked. Did you forget to close a response body?";
            Platform.instance.logCloseableLeak(message, allocationReference.callStack);

            allocations.remove(i);
            // Once noNewStreams is set, connectionBecameIdle removes this connection instead of
            // keeping it idle.
            connection.noNewStreams = true;

            // If this was the last allocation, the connection is eligible for immediate eviction.
            if (allocations.isEmpty()) {
                // Backdating idleAtNanos by the keep-alive makes cleanup see an idle time equal to
                // the keep-alive, so it evicts now. For example, now=1000 and keepAlive=300 give
                // idleAt=700 and an idle time of 300.
                connection.idleAtNanos = now - keepAliveDurationNs;
                return 0;
            }
        }

        return allocations.size();
    }
}
