/*
 * Schedules asynchronous requests on a shared thread pool, capping how many run at once overall
 * and how many run for each host, and records synchronous requests as running. enqueue runs a call
 * at once when both caps allow it and otherwise parks it in readyAsyncCalls. finished removes a
 * completed call and can promote waiting calls into the freed slots; when nothing is left running
 * it fires idleCallback. The three deques and both limits are shared state, guarded by this
 * object's monitor in the synchronized methods.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程分发调度器
 *
 */

public final class Dispatcher {
    //异步缓存队列
    public final Deque<RequestCall.AsyncRequest> readyAsyncCalls = new ArrayDeque<>();
    //异步执行队列
    public final Deque<RequestCall.AsyncRequest> runningAsyncCalls = new ArrayDeque<>();
    //同步执行队列
    public final Deque<RequestCall> runningSyncCalls = new ArrayDeque<>();
    /**
     * With these defaults at most 64 async calls run at once, and at most 5 of them for one host;
     * a 65th call, or a 6th call for one host, waits in readyAsyncCalls.
     */
    public int maxRequests = 64;
    public int maxRequestsPerHost = 5;
    /**
     * finished runs this outside the lock each time the running count drops to zero.
     */
    public Runnable idleCallback;
    public ExecutorService executorService;


    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            // Created lazily on first use, with no core threads, no thread limit and a 60-second
            // idle timeout. The SynchronousQueue hands each task straight to a thread, so
            // concurrency is bounded only by maxRequests.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util2.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    /**
     * Promotes eligible calls from {@link #readyAsyncCalls} to {@link #runningAsyncCalls} and runs them on the executor
     * service.
     */
    public final void promoteCalls() {
        //若超过最大请求数则终止
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        //异步缓存队列为空，则终止
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.
        // 异步缓存队列不为空，则把它们移动到异步执行队列
        for (Iterator<RequestCall.AsyncRequest> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            // Walks ready calls in queue order; a call whose host is at its cap stays queued, and
            // a later call for another host can overtake it.
            RequestCall.AsyncRequest call = i.next();
            if (callHostCount(call) < maxRequestsPerHost) {
                // Removing through the iterator keeps the walk over the deque valid.
                i.remove();
                // 把call放到异步执行队列
                runningAsyncCalls.add(call);
                executorService().execute(call);
            }
            // Checked after every call so that promotion stops as soon as the global cap is
            // reached.
            if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    public synchronized int runningCallsCount() {
        // Calls still waiting in readyAsyncCalls are not counted.
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }

    public synchronized void enqueue(RequestCall.AsyncRequest call) {
        //如果异步请求队列<最大请求数64，执行这个请求
        if (runningAsyncCalls.size() < maxRequests && callHostCount(call) < maxRequestsPerHost) {
            //添加到异步请求队列
            runningAsyncCalls.add(call);
            //创建一个线程池运行
            executorService().execute(call);
        } else {
            //请求队列已满或者主机请求队列超过最大主机数,添加到缓冲队列
            readyAsyncCalls.add(call);
        }
    }

    /**
     * Records a synchronous call as running.
     */
    public synchronized void executed(RequestCall call) {
        runningSyncCalls.add(call);
    }

    public final int callHostCount(RequestCall.AsyncRequest call) {
        int result = 0;
        for (RequestCall.AsyncRequest c : runningAsyncCalls) {
            // Calls flagged skipHostCount count toward no host. For example, three running calls
            // to one host, one of them flagged, give 2.
            if (c.call.skipHostCount) continue;
            if (c.call.request.url.host.equals(call.call.request.url.host)) result++;
        }
        return result;
    }

    /**
     * Removes a finished call and runs the idle callback once no calls are running.
     */
    public final <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            // calls is the deque the call was registered in; a call missing from it, for example
            // one finished twice, raises an AssertionError.
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            if (promoteCalls) promoteCalls();
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        // The count and the callback were copied under the lock, so the callback runs without
        // holding it.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }
}
