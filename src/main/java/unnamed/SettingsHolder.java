package unnamed;

/**
 * The settings value of the logged-in session (see SessionManager.getSettingValue); cleared at
 * logout.
 */
public class SettingsHolder {

    public static SettingsHolder instance;
    public String value;

    public static synchronized SettingsHolder get() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }
}
