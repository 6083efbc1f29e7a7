package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Gives the meeting screens the phone's audio manager (speaker and call audio mode).
 */
public class AudioHelper {

    public AudioManager audioManager;

    public AudioHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
