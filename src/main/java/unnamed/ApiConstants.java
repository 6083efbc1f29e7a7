package unnamed;

/**
 * URL template of the signed interfaces under the names the enterprise and friend-detail screens
 * read; set from the server settings.
 */
public class ApiConstants {

    public static String SERVER_URL = OnconApiClient.baseUrl;
    public static String baseUrl = OnconApiClient.baseUrl;
}
