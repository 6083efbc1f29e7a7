package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Which shared song of the chat is playing: the message id, the song and singer shown, and the
 * views showing it as playing.
 */
public class AudioPlayerManager {

    public static AudioPlayerManager instance;

    /** Id of the message whose song is playing; null when none is. */
    public String playingId;
    public String songName;
    public String singer;
    public final List<View> playingViews = new ArrayList<View>();

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /** Stops the song and forgets what was playing. */
    public void stopAll(Context context) {
        MusicServiceHolder holder = MusicServiceHolder.getInstance();
        if (holder.musicService != null) {
            holder.musicService.stop();
        }
        playingViews.clear();
        playingId = null;
        songName = null;
        singer = null;
    }
}
