/*
 * Orders objects by comparing their sortKey fields with compareTo, after casting each argument to
 * IndexableItem.
 */
package unnamed;

import java.util.Comparator;

public class SortKeyComparator<T extends FieldIndexable> implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return ((IndexableItem) o1).sortKey.compareTo(((IndexableItem) o2).sortKey);
    }
}
