package unnamed;

/**
 * Keys of the signed interfaces: appKey names the client, the first 16 characters of securityKey
 * open "encryption1.0:" replies, signKey opens "encryption2.0:" replies.
 */
public class SecurityConfig {

    private static SecurityConfig instance;

    public String appKey = "YOUR_APP_KEY";
    public String securityKey = "YOUR_SECURITY_KEY_FULL";
    public String signKey = "";

    public static synchronized SecurityConfig get() {
        if (instance == null) {
            instance = new SecurityConfig();
        }
        return instance;
    }
}
