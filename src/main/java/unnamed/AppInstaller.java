package unnamed;

import android.content.Context;

/**
 * Runs app-center requests behind the loading dialog; install/fetch get an app's base info by its
 * id (the result's data is the list of PersonAppData) for the caller to save and open.
 */
public class AppInstaller extends RequestCallbacks {

    public AppInstaller(Context context, Config config) {
        super(context, config);
    }

    public void install(final String appId) {
        fetch(appId);
    }

    public void fetch(final String appId) {
        execute(new Callback() {
            @Override
            public ApiResult run() {
                return new PersonalAppApi(context).getAppBaseInfo(appId);
            }
        });
    }
}
