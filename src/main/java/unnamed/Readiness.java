/*
 * Comparable items that report through isReady whether they are ready.
 */
package unnamed;

public interface Readiness extends Comparable<Readiness>
{
	boolean isReady();
}
