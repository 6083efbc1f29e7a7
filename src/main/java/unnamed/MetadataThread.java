package unnamed;

import android.media.MediaMetadataRetriever;

import com.ralreno.core.util.Log;

/**
 * Reads a video's width, height and rotation off the calling thread and gives them to the
 * OrientationHelper; the retriever is released after.
 */
public class MetadataThread extends Thread {

    public final OrientationHelper helper;
    public final MediaMetadataRetriever retriever;

    public MetadataThread(OrientationHelper helper, MediaMetadataRetriever retriever) {
        this.helper = helper;
        this.retriever = retriever;
    }

    @Override
    public void run() {
        float width = 0, height = 0;
        int rotation = 0;
        try {
            width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            Log.e("MetadataThread", "video size: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e("MetadataThread", "release: " + e);
            }
        }
        helper.onMetadata(width, height, rotation);
    }

    private static float number(String value) {
        return value == null ? 0 : Float.parseFloat(value);
    }
}
