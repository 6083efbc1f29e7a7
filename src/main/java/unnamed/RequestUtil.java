package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parts of a location interface request.
 */
public class RequestUtil {

    /**
     * Puts this device's id under key into request and returns a new empty map, which callers
     * fill as the request's "infoList" or take as the reply map.
     */
    public static Map<String, Object> putImei(Context context, Map<String, Object> request, String key) {
        request.put(key, CommonUtil.getImei(context));
        return new LinkedHashMap<String, Object>();
    }
}
