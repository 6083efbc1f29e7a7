/*
 * Finishes an activity after five minutes of waiting unless the countdown is restarted or
 * cancelled first. The constructor picks an InactivityStrategy by reflection and then starts the
 * first countdown. restartTimeout cancels any running countdown and hands a new InactivityTask to
 * the strategy. The battery receiver cancels the countdown while the device is plugged in and
 * restarts it when unplugged. Both timeout methods lock this monitor, so only one countdown is
 * tracked at a time.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;

import com.ralreno.core.util.Log;

import java.lang.reflect.InvocationTargetException;

final public class InactivityMonitor {

    private static final int INACTIVITY_DELAY_MINUTES = 5;
    public final Activity activity;
    public InactivityTask timeoutTask;
    public final BroadcastReceiver batteryReceiver;
    public final InactivityStrategy strategy;

    public InactivityMonitor(Activity activity) {
        this.activity = activity;
        // Pick the first implementation whose minimum SDK is met, else the default one
        StrategyRegistry registry = new StrategyRegistry();
        Object selected = null;
        // Keys are tried in the map's iteration order. A key above the running SDK is skipped, and
        // a class that fails to load or construct is logged so the next key is tried.
        for (Integer minSdk : registry.implementations.keySet()) {
            if (Build.VERSION.SDK_INT < minSdk) {
                continue;
            }
            String className = registry.implementations.get(minSdk);
            try {
                Class<?> implClass = Class.forName(className).asSubclass(registry.strategyClass);
                Log.info(AppConstants.defaultError,
                        "Using implementation " + implClass + " of " + registry.strategyClass + " for SDK " + minSdk);
                selected = implClass.getConstructor().newInstance();
                break;
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                    | NoSuchMethodException | InvocationTargetException e) {
                Log.info(AppConstants.defaultError, e);
            }
        }
        if (selected == null) {
            Log.info(AppConstants.defaultError,
                    "Using default implementation " + registry.defaultStrategy.getClass() + " of " + registry.strategyClass);
            selected = registry.defaultStrategy;
        }
        this.strategy = (InactivityStrategy) selected;
        this.batteryReceiver = new BatteryReceiver();
        restartTimeout();
    }

    public final synchronized void cancelTimeout() {
        if (timeoutTask != null) {
            // Passing true interrupts the sleeping background thread, whose InterruptedException
            // makes it return without finishing the activity.
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
    }

    public void restartTimeout() {
        synchronized (this) {
            // The synchronized cancelTimeout can be called while this lock is held because Java
            // monitors are reentrant.
            cancelTimeout();
            timeoutTask = new InactivityTask();
            ((InactivityStrategyImpl) strategy).executeTask(timeoutTask, new Object[0]);
        }
    }

    public final class InactivityTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(Object... args) {
            try {
                // 5 * 60000L = 300000 ms, five minutes, pass before finish is called.
                Thread.sleep(INACTIVITY_DELAY_MINUTES * 60000L);
                Log.info(AppConstants.defaultError, "Finishing activity due to inactivity");
                activity.finish();
            } catch (InterruptedException e) {
                // ignore
            }
            return null;
        }
    }

    public final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // EXTRA_PLUGGED is 0 when running on battery. A missing extra defaults to -1,
                // which also counts as unplugged and restarts the countdown.
                boolean unplugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (unplugged) {
                    restartTimeout();
                } else {
                    cancelTimeout();
                }
            }
        }
    }
}
