package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The other vendors' push channels assembled into the build: for each PushType, the class and
 * static factory method that make its PlatformHandler. No such channel is built into this app,
 * so the registry is empty.
 */
public class PlatformRegistry {

    public static final Map<PushType, Entry> entries = new EnumMap<PushType, Entry>(PushType.class);

    public static class Entry {
        public final String className;
        public final String methodName;

        public Entry(String className, String methodName) {
            this.className = className;
            this.methodName = methodName;
        }
    }
}
