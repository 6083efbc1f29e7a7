package unnamed;

/**
 * Class lock that serialises access to the stat and cached preference files.
 */
public final class StatCacheLock {
}
