package com.ralreno.oncon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waiting while the app's threads talk to the backend replacement: the main looper runs, and its
 * clock moves on with the time that passes (so the app's delayed messages come), for up to a
 * minute; a wait that ends without its condition fails saying what it waited for.
 */
public class Waits {

    public static void until(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (last toast: " + StartDriver.lastToast() + ")");
            }
            Thread.sleep(50);
        }
    }
}
