package unnamed;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;

/**
 * Result of installing an app by name (AppInstaller): the first app the server returns is saved
 * for the current user and opened.
 */
public class InstallCallback implements RequestCallbacks.Config {

    public final MoreAppManager appManager;

    public InstallCallback(MoreAppManager appManager) {
        this.appManager = appManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void finish(ApiResult result) {
        if (!"0".equals(result.code) || result.getData() == null) {
            return;
        }
        ArrayList<PersonAppData> apps = (ArrayList<PersonAppData>) result.getData();
        if (apps.size() == 0) {
            return;
        }
        PersonAppData app = apps.get(0);
        app.upd_time = GeneralUtils.getFormattedHourTime("-", ":");
        appManager.getMyAppHelper().addApp(app.enter_code, MyApplication.instance.prefHelper.getUserId(), app);
        WeexSDK.getInstance().openWeexActivity("", app.app_id);
    }
}
