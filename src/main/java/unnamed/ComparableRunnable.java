/*
 * A task type that can be run and can also be ordered against values of type T.
 */
package unnamed;

public interface ComparableRunnable<T> extends Comparable<T>, Runnable {
}
