/*
 * A Runnable that assembles a wake-up report map and hands it to the configured ReportCallback.
 * The map holds awake_info, event_type and description, and ConfigManager's reportMode then
 * decides whether PacketFactory adds its standard parameters, its extended parameters, both or
 * neither before the callback receives the map. The task does nothing when context is null or
 * awakeInfo is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public final class WakeReportTask implements Runnable {

  public final Context context;
  public final String awakeInfo;
  public final int eventType;
  public final String description;

  public WakeReportTask(Context context, String awakeInfo, int eventType, String description) {
    this.context = context;
    this.awakeInfo = awakeInfo;
    this.eventType = eventType;
    this.description = description;
  }

  @Override
  public void run() {
    final Context context = this.context;
    final String awakeInfo = this.awakeInfo;
    final int eventType = this.eventType;
    final String description = this.description;
    if (context != null && !TextUtils.isEmpty(awakeInfo)) {
      try {
        final HashMap<String, String> reportMap = new HashMap<String, String>();
        reportMap.put("awake_info", awakeInfo);
        reportMap.put("event_type", String.valueOf(eventType));
        reportMap.put("description", description);

        // Mode 1 adds the standard parameters, 2 the extended ones, and 3 both in that order; any
        // other value leaves the map with only the three event fields.
        final int configExt = ConfigManager.getInstance(context).reportMode;
        switch(configExt) {
          case 1:
            PacketFactory.addParams(context, reportMap);
            break;
          case 2:
            PacketFactory.addParamsExt(context, reportMap);
            break;
          case 3:
            PacketFactory.addParams(context, reportMap);
            PacketFactory.addParamsExt(context, reportMap);
            break;
          default:
            break;
        }

        final ReportCallback callback = ConfigManager.getInstance(context).reportCallback;
        if (callback != null) {
          callback.onReport(context, reportMap);
        }
      } catch (Exception e) {
        AppLog.error(e);
      }
    }
  }
}
