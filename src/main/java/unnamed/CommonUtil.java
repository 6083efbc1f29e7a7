package unnamed;

import android.content.Context;

/**
 * The helpers of CommonUtils under the name the location interfaces use, with the device id
 * they send as "imei".
 */
public class CommonUtil extends CommonUtils {

    public static String getImei(Context context) {
        return BaseStringUtils.getImei(context);
    }
}
