/*
 * Handles notifications that arrive either as an Intent with its action or as a NotiEvent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface NotiHandler {

    void onReceive(Context context, Intent intent, String action);

    void onEvent(Context context, NotiEvent event);
}
