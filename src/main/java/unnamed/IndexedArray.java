/*
 * Exposes an array to ItemTextAdapter as text: getItem returns the element's toString(), or null
 * for an index outside the array.
 */
package unnamed;

public class IndexedArray<T> implements ItemTextAdapter {
    public T[] list;
    public int index;

    public IndexedArray(T[] list) {
        this.list = list;
        this.index = -1;
    }

    @Override
    public String getItem(int i) {
        if (i < 0 || i >= list.length) {
            return null;
        } else {
            return list[i].toString();
        }
    }
}
