// Stand-in for the linphone media-stream logger: writes to android.util.Log.
package org.linphone.mediastream;

public final class Log {

    public static void e(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        android.util.Log.e("Linphone", sb.toString());
    }
}
