package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The InactivityStrategy implementations by the minimum SDK they need, highest first, and the
 * one to use when none applies.
 */
public class StrategyRegistry {

    public final Class<InactivityStrategy> strategyClass = InactivityStrategy.class;

    public final InactivityStrategy defaultStrategy = new AsyncTaskRunner();

    public final Map<Integer, String> implementations = new TreeMap<Integer, String>(Collections.<Integer>reverseOrder());

    public StrategyRegistry() {
        // AsyncTask.executeOnExecutor exists from API level 11 (Honeycomb).
        implementations.put(11, InactivityStrategyImpl.class.getName());
    }
}
