package unnamed;

import android.content.Context;

/**
 * Client of the pay server: builds requests like ApiClient5 and posts them to a pay url.
 */
public class PayApiClient extends ApiClient5 {

    public PayApiClient(Context context) {
        super(context);
    }

    public String request(String url, String data) {
        return post(url, data);
    }
}
