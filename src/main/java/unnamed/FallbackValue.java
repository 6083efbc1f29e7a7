/*
 * Holder whose resolve returns primary when non-null, else fallback, else null; key plays no part
 * in resolving.
 */
package unnamed;

public class FallbackValue {
    public Object primary;
    public Object fallback;
    public String key;

    public Object resolve() {
        if (null != primary) return primary;
        if (null != fallback) return fallback;
        return null;
    }
}
