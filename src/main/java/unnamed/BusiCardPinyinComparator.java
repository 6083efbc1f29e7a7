package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.BusiCard;

import java.util.Comparator;

/**
 * Orders cards by pinyin using String.compareTo. A null pinyin sorts before any non-null pinyin,
 * and two null pinyins compare as equal.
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
            String key0 = c0 == null ? null : c0.pinyin;
            String key1 = c1 == null ? null : c1.pinyin;
            ret = key0 == null ? (key1 == null ? 0 : -1) : (key1 == null ? 1 : key0.compareTo(key1));
        }
        return ret;

    }

}
