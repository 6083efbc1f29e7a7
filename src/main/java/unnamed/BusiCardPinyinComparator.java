package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.BusiCard;

import java.util.Comparator;

/**
 * Orders cards by pinyin using String.compareTo. Any exception, such as a null pinyin on either
 * side, yields -1.
 */
public class BusiCardPinyinComparator implements Comparator {


    public BusiCardPinyinComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        BusiCard c0 = (BusiCard) lhs;
        BusiCard c1 = (BusiCard) rhs;

        int ret;
        try {
            String key0 = c0.pinyin;
            String key1 = c1.pinyin;
            ret = key0.compareTo(key1);
            Log.debug(key0 + ";" + key1 + ";" + ret);
        } catch (Exception e) {
            ret = -1;
        }
        return ret;

    }

}
