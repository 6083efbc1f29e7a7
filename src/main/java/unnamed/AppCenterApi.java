package unnamed;

import android.content.Context;

/**
 * App-center lookups of the web-app sync.
 */
public class AppCenterApi extends PersonalAppApi {

    public AppCenterApi(Context context) {
        super(context);
    }

    /** get_app_baseinfo for the comma-separated app ids; data is the PersonAppData list. */
    public ApiResult queryAppsByIds(String appIds) {
        return getAppBaseInfo(appIds);
    }
}
