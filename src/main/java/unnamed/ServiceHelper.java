package unnamed;

import android.app.Activity;

/**
 * Keeps the music service started and bound for a screen from init() to release().
 */
public class ServiceHelper extends MusicServiceConnector {

    public ServiceHelper(Activity activity) {
        super(activity);
    }

    public static ServiceHelper create(Activity activity) {
        return new ServiceHelper(activity);
    }

    public void init() {
        start();
    }

    public void release() {
        stop();
    }
}
