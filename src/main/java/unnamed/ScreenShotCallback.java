package unnamed;

/**
 * Registered under "LISTENER_SCREEN_SHOT"; told whether a screenshot was taken and the file it was
 * saved to.
 */
public interface ScreenShotCallback {
    void onCaptured(boolean success, String path);
}
