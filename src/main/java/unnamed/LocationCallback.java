package unnamed;

/**
 * Gets the place picked on the map for the Weex page that asked (longitude, latitude, address).
 */
public interface LocationCallback {

    void onMessage(JsonObject msg);
}
