package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Handles an intent that IntentDispatchTask passes on later.
 */
public interface IntentHandler {
	void handle(Context context, Intent intent);
}
