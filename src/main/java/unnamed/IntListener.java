/*
 * Callback contract for reporting a changed item range or a selected position.
 */
package unnamed;

public interface IntListener {
    void onItemRangeChanged(int start, int count);
    void onItemSelected(int position);
}
