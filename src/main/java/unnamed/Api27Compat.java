/*
 * Exposes one flag telling whether the device runs API level 27 or newer.
 */
package unnamed;

import android.os.Build;

public interface Api27Compat {
    boolean SDK_27_OR_HIGHER = Build.VERSION.SDK_INT >= 27;
}
