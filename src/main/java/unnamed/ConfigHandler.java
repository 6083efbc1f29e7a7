/*
 * Handles two message codes on the looper it is built with, and ignores any other code. Code 101
 * marks the client initialised and initialises ConfigManager2; only the first time, it also starts
 * WifiCampManager's "metoknlp_cl" worker thread and registers its config listener. Code 102
 * refreshes the "collect" configuration at most once per calendar day. It picks a channel from ROM
 * information and fetches "t_<channel>" for a version stamp. When that stamp is newer, it fetches
 * "f_<channel>" and stores its values before recording the date and notifying listeners.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ConfigHandler extends Handler {
    /**
     * Passed in at construction; the 101 branch marks it initialised and hands it to
     * WifiCampManager as its context.
     */
    public final NlpContext client;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 101) {
            if (msg.what == 102) {
                ConfigManager2 instance = ConfigManager2.instance;
                // The default "0" never equals a formatted date, so the first 102 message always
                // refreshes. The stored date changes only when a refresh finishes or finds no
                // newer version, so a failed attempt is retried by the next message.
                String lastUpdate = instance.prefs.getString("config_update_time", "0");
                Date date = new Date();
                // Formatted in the device's default time zone, so "once per day" follows the local
                // calendar date.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
                if (!lastUpdate.equals(today)) {
                    String channel;
                    // Channel choice: a non-MIUI ROM gives "3rdROM-" plus the ROM name, and MIUI
                    // outside region CN gives "global". MIUI in CN checks the alpha, dev and
                    // stable flags in that order. For example, alpha false, dev false and stable
                    // true gives "stable", and all three false falls back to "alpha".
                    if (!RomInfo.isMiui()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("3rdROM-");
                        stringBuilder.append(RomInfo.romName);
                        channel = stringBuilder.toString();
                    } else if (PacketFactory.getSystemProperty("ro.product.locale.region", "CN").equals("CN")) {
                        boolean flag = false;
                        if (RomInfo.isMiui() && RomInfo.buildClass != null && RomInfo.alphaField != null) {
                            // The flags are read by reflection; an access failure counts as false
                            // rather than aborting.
                            try {
                                flag = RomInfo.alphaField.getBoolean(RomInfo.buildClass);
                            } catch (IllegalAccessException e) {
                                flag = false;
                            }
                        }
                        if (!flag) {
                            if (RomInfo.isMiui() && RomInfo.buildClass != null && RomInfo.devField != null) {
                                try {
                                    flag = RomInfo.devField.getBoolean(RomInfo.buildClass);
                                } catch (IllegalAccessException e) {
                                    flag = false;
                                }
                            }
                            if (flag) {
                                channel = "dev";
                            } else {
                                if (RomInfo.isMiui() && RomInfo.buildClass != null && RomInfo.stableField != null) {
                                    try {
                                        flag = RomInfo.stableField.getBoolean(RomInfo.buildClass);
                                    } catch (IllegalAccessException e) {
                                        flag = false;
                                    }
                                }
                                channel = flag ? "stable" : "alpha";
                            }
                        } else {
                            channel = "alpha";
                        }
                    } else {
                        channel = "global";
                    }
                    StringBuilder keyBuilder = new StringBuilder();
                    keyBuilder.append("t_");
                    keyBuilder.append(channel);
                    String module = "collect";
                    String timeConfig = ConfigProvider.getConfig(module, keyBuilder.toString());
                    if (timeConfig == null || timeConfig.isEmpty()) {
                        // Retries up to five more times, six fetches in all. The loop stops early
                        // on a non-empty result, which leaves retries below 5, so retries reaching
                        // 5 means every fetch came back empty and the refresh is abandoned without
                        // recording the date.
                        int retries = 0;
                        do {
                            StringBuilder retryKey = new StringBuilder();
                            retryKey.append("t_");
                            retryKey.append(channel);
                            timeConfig = ConfigProvider.getConfig(module, retryKey.toString());
                        } while ((timeConfig == null || timeConfig.isEmpty()) && ++retries != 5);
                        if (retries == 5) {
                            return;
                        }
                    }
                    String newVersion;
                    try {
                        // The config arrives as JSON whose "data" member is itself a JSON string,
                        // hence the second parse.
                        JSONObject inner = new JSONObject(timeConfig);
                        JSONObject json = new JSONObject(inner.getString("data"));
                        // The stored version is read here; "s_f" is overwritten only after the
                        // flag config below has been stored.
                        String currentVersion = instance.prefs.getString("s_f", "");
                        newVersion = json.optString("s_f", "");
                        boolean flag = ConfigUtils.toBoolean(json.optInt("f_d_d", 0));
                        // f_d_d and m_s_u are committed before the version comparison, so they
                        // update even when the flag config is never fetched.
                        SharedPreferences.Editor editor = instance.prefs.edit();
                        editor.putBoolean("f_d_d", flag);
                        editor.putString("m_s_u", json.optString("m_s_u", "https://metok.sys.miui.com"));
                        editor.commit();
                        new Date();
                        new Date();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                        // Versions are yyyyMMddHHmm stamps. If either is empty, the comparison is
                        // skipped and the flag config is always fetched. A new stamp equal to or
                        // earlier than the stored one records today and notifies listeners without
                        // fetching flags, while an unparsable stamp throws and ends the refresh.
                        if (!(currentVersion == null || currentVersion.isEmpty() || newVersion == null || newVersion.isEmpty())) {
                            Date currentDate = simpleDateFormat.parse(currentVersion);
                            Date newDate = simpleDateFormat.parse(newVersion);
                            if (newDate.before(currentDate) || newDate.equals(currentDate)) {
                                instance.saveUpdateTime(today);
                                instance.notifyListeners();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Malformed config: stop without recording the update
                        return;
                    }
                    StringBuilder keyBuilder2 = new StringBuilder();
                    keyBuilder2.append("f_");
                    keyBuilder2.append(channel);
                    String flagConfig = ConfigProvider.getConfig(module, keyBuilder2.toString());
                    if (flagConfig == null || flagConfig.isEmpty()) {
                        // Same limit as above, written with an explicit break: five retries after
                        // the first fetch, and retries equals 5 only when all of them came back
                        // empty.
                        int retries = 0;
                        do {
                            StringBuilder retryKey = new StringBuilder();
                            retryKey.append("f_");
                            retryKey.append(channel);
                            flagConfig = ConfigProvider.getConfig(module, retryKey.toString());
                            if (flagConfig != null && !flagConfig.isEmpty()) {
                                break;
                            }
                            retries++;
                        } while (retries != 5);
                        if (retries == 5) {
                            return;
                        }
                    }
                    try {
                        JSONObject object = new JSONObject(flagConfig);
                        JSONObject data = new JSONObject(object.getString("data"));
                        SharedPreferences.Editor editor2 = instance.prefs.edit();
                        editor2.putString("s_f", newVersion);
                        // Missing numeric keys default to Long.MAX_VALUE, and a missing d_n_s
                        // defaults to ConfigManager2.defaultDnsFlag.
                        editor2.putLong("d_m_i", data.optLong("d_m_i", Long.MAX_VALUE));
                        editor2.putBoolean("d_n_s", ConfigUtils.toBoolean(data.optInt("d_n_s", ConfigManager2.defaultDnsFlag)));
                        editor2.putLong("d_s_t", data.optLong("d_s_t", Long.MAX_VALUE));
                        editor2.putLong("d_s_c_t", data.optLong("d_s_c_t", Long.MAX_VALUE));
                        editor2.commit();
                    } catch (Exception e) {
                        // A malformed flag config ends the refresh without recording the date, so
                        // the next 102 message tries again.
                        return;
                    }
                    // Reached only after both configs were handled; the date is saved before
                    // listeners are notified.
                    instance.saveUpdateTime(today);
                    instance.notifyListeners();
                }
            }
        } else {
            NlpContext nlpContext = this.client;
            if (!nlpContext.initialized) {
                nlpContext.initialized = true;
            }
            WifiCampManager manager = WifiCampManager.getInstance();
            manager.context = nlpContext;
            ConfigManager2.init(manager.context);
            // manager.started makes the thread setup run once even if 101 is handled again, while
            // the context assignment and init above still run every time.
            if (!manager.started) {
                manager.started = true;
                manager.thread = new HandlerThread("metoknlp_cl");
                manager.thread.start();
                manager.handler = new Handler(manager.thread.getLooper());
                manager.configListener = new ObserverWrapper(manager, null);
                ConfigManager2.instance.addListener(manager.configListener);
                // Checks the NlpContext singleton rather than client; when the singleton is not
                // initialised, no first task is posted here.
                if (NlpContext.getInstance().initialized) {
                    manager.postTask();
                }
            }
        }
    }

    public ConfigHandler(NlpContext xn, Looper looper) {
        super(looper);
        this.client = xn;
    }
}
