package unnamed;

import android.content.Context;

import com.ralreno.myyule.weex.WeexFragment;
import com.ralreno.oncon.data.PersonAppData;

/**
 * The installed Weex apps of a Weex tab: an app's data, the unzipping of its bundled package and
 * its opening in the tab.
 */
public class PersonAppManager extends MoreAppManager {

    public PersonAppManager(Context context) {
        super(context);
    }

    public PersonAppData getAppData(String appId) {
        return findApp2(appId);
    }

    /** Unzips the app's package next to it (the folder named as the package without ".zip"). */
    public boolean unzipApp(PersonAppData data) {
        String zip = getUnzipDir(data);
        return BaseStringUtils.unzip(zip, zip.substring(0, zip.length() - 4) + "/");
    }

    public void openApp(android.app.Activity activity, WeexFragment fragment, String appId, String params) {
        openWeexAppWithPermission(activity, fragment, appId, params);
    }
}
