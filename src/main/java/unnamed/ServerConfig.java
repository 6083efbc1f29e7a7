package unnamed;

/**
 * Domains of the SIP and IM servers and the base of the IM server's HTTPS interfaces, as the
 * server settings give them (AppHelper.applyServerConfig).
 */
public class ServerConfig {

    public static String sipDomain;
    public static String imDomain;
    public static String conferenceDomain;
    public static String commonHttps;
}
