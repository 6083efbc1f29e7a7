/*
 * Adds stopNestedScroll, taking a type argument, to the NestedScrollingBase contract.
 */
package unnamed;

public interface NestedScrollStopper extends NestedScrollingBase {
    void stopNestedScroll(int type);
}
