package unnamed;

/**
 * Version of the login screens: "2.0" opens the work-number login as its own screen, any other
 * value switches the login page between mobile and work number in place.
 */
public class AppVersionInfo {
    public static String version = "1.0";
}
