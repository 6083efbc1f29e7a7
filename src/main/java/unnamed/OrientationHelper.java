package unnamed;

/**
 * Hands a video's size, once read, to the screen that decides its orientation.
 */
public class OrientationHelper {

    /** Told the video's width, height and width/height ratio. */
    public interface Callback {
        void onVideoSize(float videoWidth, float videoHeight, float ratio);
    }

    public final Callback callback;

    public OrientationHelper(Callback callback) {
        this.callback = callback;
    }

    /** The size as the metadata gives it; a rotated video (90/270) swaps width and height. */
    public void onMetadata(float width, float height, int rotation) {
        if (rotation == 90 || rotation == 270) {
            float w = width;
            width = height;
            height = w;
        }
        callback.onVideoSize(width, height, height == 0 ? 0 : width / height);
    }
}
