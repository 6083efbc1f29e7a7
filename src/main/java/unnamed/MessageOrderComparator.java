/*
 * Orders string arrays by element 3, then by element 2 on a tie, using String.compareTo. A missing
 * or null element sorts before a present one, and any exception thrown during comparison yields
 * -1.
 */
package unnamed;

import java.util.Comparator;

public class MessageOrderComparator implements Comparator<String[]>{
    
    
    @Override
    public int compare(String[] lhs, String[] rhs) {
        int result = -1;

        try {
            result = compareField(lhs, rhs, 3);
            if (result == 0) {
                result = compareField(lhs, rhs, 2);
            }
        } catch (Exception e){
            result = -1;
        }
        return result;
    }

    private static int compareField(String[] lhs, String[] rhs, int index) {
        String l = lhs != null && index < lhs.length ? lhs[index] : null;
        String r = rhs != null && index < rhs.length ? rhs[index] : null;
        if (l == null || r == null) {
            return l == null ? (r == null ? 0 : -1) : 1;
        }
        return l.compareTo(r);
    }

}
