package unnamed;

/**
 * Told the result a screen opened for a Weex module hands back (e.g. a picked location).
 */
public interface WeexResultListener {

    void result(JsonObject res);
}
