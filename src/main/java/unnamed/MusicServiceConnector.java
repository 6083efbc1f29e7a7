package unnamed;

import android.app.Activity;

/**
 * Keeps a screen bound to the music service from start() to stop(), so the service (and what it
 * plays) lives while the screen does.
 */
public class MusicServiceConnector {

    public final Activity activity;
    public MusicUtils.BoundService bound;

    public MusicServiceConnector(Activity activity) {
        this.activity = activity;
    }

    public static MusicServiceConnector getInstance(Activity activity) {
        return new MusicServiceConnector(activity);
    }

    public void start() {
        if (bound == null) {
            bound = MusicUtils.bind(activity, null);
        }
    }

    public void stop() {
        MusicUtils.unbind(bound);
        bound = null;
    }
}
