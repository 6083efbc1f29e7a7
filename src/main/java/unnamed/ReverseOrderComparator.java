/*
 * Orders DataHolder objects by their third field, largest first. If the comparison throws, for
 * example on a null third, it returns -1.
 */
package unnamed;

import java.util.Comparator;

public class ReverseOrderComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        DataHolder md1 = (DataHolder) o1;
        DataHolder md2 = (DataHolder) o2;
        int r = -1;
        try {
            r = md2.third.compareTo(md1.third);
        } catch (Exception ex) {
        }
        return r;
    }
}
