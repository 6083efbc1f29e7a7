package unnamed;

import java.util.Comparator;

public class MessageOrderComparator implements Comparator<String[]>{
    
    
    @Override
    public int compare(String[] lhs, String[] rhs) {
        int result = -1;

        try {
            result = lhs[3].equals(rhs[3]) ? (lhs[2].compareTo(rhs[2])) : (lhs[3].compareTo(rhs[3]));
        } catch (Exception e){
            result = -1;
        }
        return result;
    }

}
