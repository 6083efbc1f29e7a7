package unnamed;

/**
 * The conference (meeting) service client. commonHttps is the service's address, set from the
 * server settings by AppHelper.applyServerConfig.
 */
public class MeetingService {

    public static String commonHttps;
}
