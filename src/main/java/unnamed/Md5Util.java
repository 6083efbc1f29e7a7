package unnamed;

import android.text.TextUtils;

/**
 * The MD5 helpers of Md5Util2 under the names the login, web and gesture code use: lowercase hex
 * of the text's bytes, null when hashing fails. An empty (or null) text hashes to an empty text:
 * the gesture lock keeps the hash of its pattern and tests the hash of what it stored for "no
 * pattern set" (GestureLockSetActivity, AppHelper).
 */
public class Md5Util extends Md5Util2 {

    public static String md5(String data) {
        return TextUtils.isEmpty(data) ? "" : Md5Util2.md5(data);
    }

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
