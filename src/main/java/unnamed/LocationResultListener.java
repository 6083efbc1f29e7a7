package unnamed;

import org.json.JSONObject;

/**
 * Told the place picked on the map screen a web page opened: longitude, latitude, locAddrStr.
 */
public interface LocationResultListener {

    void onLocationJsResult(JSONObject object);
}
