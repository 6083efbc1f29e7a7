package unnamed;

/**
 * Addresses of the music build: the music interfaces (urlTemplate, "${type}" is the request
 * type), the signed service template, the Weex bundles of the home, issue and user-center tabs,
 * the publish pages and the media host that song and cover paths are relative to. Set from the
 * server settings.
 */
public class ApiUrls {

    public static String urlTemplate = "http://api.music.example/apis/${type}/v1.0";
    public static String serviceUrl = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String APP_CENTER = serviceUrl;
    public static String HOME_BUNDLE_URL = "http://weex.music.example/home.js";
    public static String ISSUE_BUNDLE_URL = "http://weex.music.example/issue.js";
    public static String USER_CENTER_BUNDLE_URL = "http://weex.music.example/usercenter.js";
    public static String startActivityPath = "http://weex.music.example/activity/publish.js";
    public static String createTribePath = "http://weex.music.example/tribe/create.js";
    public static String createTopicPath = "http://weex.music.example/topic/create.js";
    public static String mediaUrl = "http://media2.music.example/";
}
