package unnamed;

import android.content.Context;

/**
 * ApiClient used for the app-center interfaces (get_apporder_right, put_app_order), which go
 * through the signed template like every ApiClient5 request.
 */
public class SignedApiClient extends ApiClient {

    public SignedApiClient(Context context) {
        super(context);
    }
}
