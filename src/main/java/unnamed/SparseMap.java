package unnamed;

/**
 * The name the download list gives its ProgressCache.
 */
public class SparseMap<V> extends ProgressCache<V> {
}
