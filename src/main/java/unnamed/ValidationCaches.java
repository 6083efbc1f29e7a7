/*
 * Static holder for a default ValidatorFactory and three string LRU caches of size 100. The static
 * block creates JidNormalizer.instance if it is missing and reuses it as defaultFactory.
 * checkNotEmpty rejects a zero-length string.
 */
package unnamed;

public class ValidationCaches {
    public static ValidatorFactory defaultFactory;

    static {
        if (JidNormalizer.instance == null) {
            JidNormalizer.instance = new JidNormalizer();
        }
        defaultFactory = JidNormalizer.instance;
    }

    public final static Cache<String, String> keyCache = new LruCache<>(100);
    public final static Cache<String, String> valueCache = new LruCache<>(100);
    public final static Cache<String, String> resultCache = new LruCache<>(100);


    public static void checkNotEmpty(String name) throws InvalidStringException {
        // A null name throws NullPointerException from length() rather than
        // InvalidStringException.
        if (name.length() == 0) throw new InvalidStringException(name, "Argument can't be the empty string");
    }
}
