package unnamed;

/**
 * The MD5 helpers of Md5Util2 under the names the login, web and gesture code use: lowercase hex
 * of the text's bytes, null when hashing fails.
 */
public class Md5Util extends Md5Util2 {

    public static String encode(String data) {
        return md5(data);
    }

    public static String encode(byte[] data) {
        return md5Hex(data);
    }

    public static String digest(String data) {
        return md5(data);
    }
}
