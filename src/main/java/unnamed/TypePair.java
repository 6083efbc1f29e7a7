/*
 * Interface with two type parameters and no members.
 */
package unnamed;

public interface TypePair<T,V> {
}
