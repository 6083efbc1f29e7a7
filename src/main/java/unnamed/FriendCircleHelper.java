package unnamed;

/**
 * Which friend-circle entries the conversation list header shows.
 */
public class FriendCircleHelper {

    public static boolean SHOW_FRIENDCIRCLE_AT_ALL = AppConstants.friendCircleEnabled;
    public static boolean SHOW_SMALL_DYNAMICS = false;
    public static boolean SHOW_CIRCLE_BAR = true;
}
