package unnamed;

import java.util.Comparator;

/**
 * Lucky packets newest first, by send time (millisecond numbers compared as numbers, date texts
 * as text); packets without a send time go last.
 */
public class PacketComparator implements Comparator<CouponData> {

    @Override
    public int compare(CouponData a, CouponData b) {
        String ta = a.sendTime == null ? "" : a.sendTime;
        String tb = b.sendTime == null ? "" : b.sendTime;
        if (ta.matches("\\d+") && tb.matches("\\d+")) {
            return Long.compare(Long.parseLong(tb), Long.parseLong(ta));
        }
        return tb.compareTo(ta);
    }
}
