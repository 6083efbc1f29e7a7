/*
 * Combines Source, TypeWildcard and ByteInput into one type and adds no members of its own.
 */
package unnamed;

public abstract interface CompositeListener extends Source, TypeWildcard, ByteInput {

}
