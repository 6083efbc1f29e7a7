/*
 * Makes ids from a prefix built once by PacketFactory.randomString(4), followed by a counter that
 * starts at 0 and grows by one per call.
 */
package unnamed;

import android.text.TextUtils;

public class UniqueIdGenerator {
    public static long sequence = 0;
    public static String prefix = "";

    public static String nextId() {
        if (TextUtils.isEmpty(prefix)) {
            prefix = PacketFactory.randomString(4);
        }
        return prefix + sequence++;
    }

}
