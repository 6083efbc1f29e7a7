package unnamed;

import android.content.Context;

/**
 * Which of the other vendors' push channels are in use: a channel is in use when it is assembled
 * into the build (see PlatformRegistry).
 */
public class AssembleConfig {

    public static volatile AssembleConfig instance;
    public final Context context;

    public AssembleConfig(Context context) {
        this.context = context;
    }

    public static synchronized AssembleConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AssembleConfig(context);
        }
        return instance;
    }

    public boolean isEnabled(PushType type) {
        return PlatformRegistry.entries.containsKey(type);
    }
}
