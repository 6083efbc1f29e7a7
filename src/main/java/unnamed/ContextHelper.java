package unnamed;

import android.content.Context;

/**
 * Start-up step for devices whose runtime doesn't load all of the app's dex files by itself.
 * The app needs API 21 or later, where the runtime does so, so nothing is left to do.
 */
public class ContextHelper {

    public static void install(Context base) {
    }
}
