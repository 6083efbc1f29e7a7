package unnamed;

import android.content.Context;

/**
 * Uploads tiny data items through the push connection. No push server is reachable here: an
 * upload is logged and reported as not done.
 */
public class TinyDataClient {

    public static final TinyDataClient instance = new TinyDataClient();
    public Context appContext;

    public static TinyDataClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean upload(TinyDataItem data) {
        AppLog.info("TinyData " + data.name + " not uploaded: push is not connected");
        return false;
    }
}
