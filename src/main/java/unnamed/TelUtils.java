package unnamed;

import android.content.Context;

/**
 * The phone number helpers (BaseStringUtils) under the name the call screen uses: formatMobile,
 * isEmpty and dial.
 */
public class TelUtils extends BaseStringUtils {

    /** Opens the dialer with the number. */
    public static void dial(Context context, String number) {
        callPhone(context, number);
    }
}
