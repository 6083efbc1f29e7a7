package unnamed;

/**
 * Gets the photos picked (compressed) for the Weex page that asked.
 */
public interface PhotoCallback {

    void onMessage(JsonObject msg);
}
