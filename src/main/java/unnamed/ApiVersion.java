package unnamed;

import com.ralreno.core.util.Constants;

/**
 * Which interface version the friend-circle calls use ("1.0": the feed server's form posts under
 * AppConstants.serverUrl; "2.0": the signed template), with the log tags and local folders of
 * those screens.
 */
public class ApiVersion {

    public static String feedLikeVersion = "2.0";
    public static String cancelFeedLikeVersion = "2.0";
    public static String commentVersion = "2.0";
    public static String deleteVersion = "2.0";
    public static String blogVersion = "2.0";
    public static String publishVersion = "2.0";
    public static String shareVersion = "2.0";

    public static String TAG = "oncon";
    public static String LOG_TAG = TAG;
    public static String logTag = TAG;
    public static String tag = TAG;
    /** Set to the package name in MyApplication.onCreate. */
    public static String packageName = "";

    /** Local folders, each ending with a separator. */
    public static String cacheDir = Constants.FRIENDCIRCLE_IMGPATH + "cache/";
    public static String COVER_DIR = Constants.IMGPATH_FOR_COVER_PATH;
    public static String COVER_IMAGE_PATH = Constants.IMGPATH_FOR_COVER_PATH + "my_cover.jpg";
    public static String DOWNLOAD_DIR = Constants.FRIENDCIRCLE_IMGPATH + "download/";
    public static String IMAGE_CACHE_DIR = Constants.FRIENDCIRCLE_IMGPATH;
    public static String imageDir = Constants.FRIENDCIRCLE_IMGPATH;
    public static String netImageDir = Constants.FRIENDCIRCLE_IMGPATH;
    public static String picCacheDir = Constants.FRIENDCIRCLE_IMGPATH;
    public static String photoCachePath = Constants.FRIENDCIRCLE_IMGPATH;
    public static String localPicDir = Constants.FRIENDCIRCLE_IMGPATH + "local/";
    public static String imageUrlPrefix = Constants.FRIENDCIRCLE_IMGPATH;
    public static String videoUrlPrefix = Constants.FRIENDCIRCLE_IMGPATH + "video/";
    public static String musicCacheDir = Constants.FRIENDCIRCLE_IMGPATH + "music/";
    public static String facePath = Constants.FRIENDCIRCLE_IMGPATH + "face/";
}
