/*
 * A per-thread timer that does nothing unless DebugFlags is enabled, and that swallows every
 * failure. start stores the nanosecond and wall-clock start on the thread's instance. stop returns
 * the elapsed milliseconds and immediately restarts the timer. lap records a message, the start
 * time and the duration of the interval that just ended in the thread's lap list.
 */
package unnamed;

import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.List;

public class Stopwatch {
    public static final ThreadLocal<Stopwatch> threadLocal = new ThreadLocal<Stopwatch>();
    public List<Lap> laps = new ArrayList<Lap>();
    /**
     * Zero means the watch is stopped: stop resets it to 0, and start warns when it is not 0.
     */
    public long startNanos;
    public long startMillis;

    public static void lap(String messgage) {
        if (!DebugFlags.isEnabled()) {
            return;
        }
        try {
            Lap lap = new Lap();
            lap.message = messgage;
            // fails when start() was never called on this thread
            long startMillis = threadLocal.get().startMillis;
            lap.startMillis = startMillis;
            // startMillis is read before this call because stop restarts the watch and overwrites
            // it. The lap therefore keeps the start of the interval it measures.
            lap.duration = stop();
            threadLocal.get().laps.add(lap);
        } catch (Throwable throwable) {

        }
    }

    public static void start() {
        if (!DebugFlags.isEnabled()) {
            return;
        }
        try {
            if (threadLocal.get() == null) {
                threadLocal.set(new Stopwatch());
            }
            // A nonzero value means an earlier start was never stopped. This only logs a warning
            // and restarts anyway.
            if (threadLocal.get().startNanos != 0) {
                WXLogUtils.w("Stopwatch", "Stopwatch is not reset");
            }
            threadLocal.get().startNanos = System.nanoTime();
            threadLocal.get().startMillis = System.currentTimeMillis();
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns -1 when debugging is off or the lookup throws. Otherwise it returns milliseconds
     * since the last start, then calls start so consecutive calls measure back-to-back intervals.
     */
    public static double stop() {
        double tack = -1;
        if (!DebugFlags.isEnabled()) {
            return tack;
        }
        try {
            long ts = threadLocal.get().startNanos;
            if (ts == 0) {
                WXLogUtils.w("Stopwatch", "Should call Stopwatch.tick() before Stopwatch.tack() called");
            }
            long diff = System.nanoTime() - ts;
            threadLocal.get().startNanos = 0;
            tack = toMillis(diff);
        } catch (Throwable throwable) {

        }
        start();
        return tack;
    }

    public static double toMillis(long nanos) {
        // Example: 2,500,000 ns becomes 2.5 ms.
        return ((double) nanos) / 1000000;
    }

    public static class Lap {
        public String message;
        public long startMillis;
        public double duration;
    }
}
