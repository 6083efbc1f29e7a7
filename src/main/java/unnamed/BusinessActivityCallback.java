/*
 * Callback object that only stores a business activity reference and declares no methods of its
 * own.
 */
package unnamed;

import com.ralreno.oncon.activity.MyBusinessActivity;

public class BusinessActivityCallback implements BusinessCallbacks.Callback {

    public final MyBusinessActivity activity;

    public BusinessActivityCallback(MyBusinessActivity activity) {
        this.activity = activity;
    }

}
