package unnamed;

import java.util.Comparator;

/**
 * Orders a school's departments by the pinyin of their names.
 */
public class DeptPinyinComparator implements Comparator<DeptInfo> {

    public final StudentService service;

    public DeptPinyinComparator(StudentService service) {
        this.service = service;
    }

    @Override
    public int compare(DeptInfo lhs, DeptInfo rhs) {
        return PinyinUtils.toPinyin(lhs.deptName).compareTo(PinyinUtils.toPinyin(rhs.deptName));
    }
}
