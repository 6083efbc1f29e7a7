/*
 * Runnable that sends one app-open statistics record. It reads the installed versionName, sends it
 * with the type through PlayerHelper.sendAppOpenLog, and inspects the JSON reply for status "1"
 * and a desc. A null reply ends the run early.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralreno.myyule.application.MyyuleApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsSender implements Runnable {

    public final int type;

    public StatisticsSender(StatisticsHelper manager, int type) {
        super();
        this.type = type;

    }

    @Override
    public void run() {
        try {
            PlayerHelper player = new PlayerHelper(
                    MyyuleApplication.app.getApplicationContext());
            PackageInfo info;
            String currVer;
            info = MyyuleApplication.app.getApplicationContext()
                    .getPackageManager().getPackageInfo(MyyuleApplication.app.getApplicationContext().getPackageName(), 0);
            currVer = info.versionName;
            // The type is sent as its decimal string, so 3 becomes "3".
            FallbackValue result = player.sendAppOpenLog(String.valueOf(type), currVer);
            if (null == result) {
                return;
            }
            // resolve() must yield a JSONObject here, or the cast throws.
            JSONObject obj = (JSONObject) result.resolve();
            if (obj.has("status")
                    && obj.getString("status").equalsIgnoreCase("1")) {
                if (obj.has("desc")) {
                    String desc = obj.getString("desc");
                    String s = "sendStatisticsType:" + type + "==" + desc;

                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Printed and dropped. Only this exception and JSONException are caught, so any other
            // exception escapes run().
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
