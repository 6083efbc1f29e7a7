package unnamed;

import java.util.Comparator;

/**
 * Orders schools by the pinyin of their names, as the school search indexes them by letter.
 */
public class SchoolComparator implements Comparator<SchoolItem> {

    @Override
    public int compare(SchoolItem lhs, SchoolItem rhs) {
        return PinyinUtils.toPinyin(lhs.name).compareTo(PinyinUtils.toPinyin(rhs.name));
    }
}
