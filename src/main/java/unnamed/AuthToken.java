/*
 * Builds a token record from a Bundle's string extras and formats all of its fields as one line of
 * text. The relative expires_in value, in seconds, becomes an absolute expiry in milliseconds.
 * Missing keys become empty strings, and a missing expiry stays 0.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

// Holds an auth token parsed from a Bundle.
public class AuthToken {
    public String uid = "";
    public String accessToken = "";
    public String refreshToken = "";
    public String phoneNum = "";
    public long expiresAtMillis = 0; // in Unix Time

    @Override
    public String toString() {
        // The value printed under expires_in is the absolute expiry time, not the seconds that
        // were received.
        StringBuilder sb = new StringBuilder();
        sb.append("uid: ");
        sb.append(this.uid);
        sb.append(", ");
        sb.append("access_token");
        sb.append(": ");
        sb.append(this.accessToken);
        sb.append(", ");
        sb.append("refresh_token");
        sb.append(": ");
        sb.append(this.refreshToken);
        sb.append(", ");
        sb.append("phone_num");
        sb.append(": ");
        sb.append(this.phoneNum);
        sb.append(", ");
        sb.append("expires_in");
        sb.append(": ");
        sb.append(Long.toString(this.expiresAtMillis));
        return sb.toString();
    }

    public static AuthToken fromBundle(Bundle args) {
        // A null Bundle yields null rather than an empty token.
        if (args != null) {
            AuthToken authToken = new AuthToken();
            authToken.uid = AuthToken.getStringOrDefault(args, "uid", "");
            authToken.accessToken = AuthToken.getStringOrDefault(args, "access_token", "");
            String string2 = AuthToken.getStringOrDefault(args, "expires_in", "");
            // An empty value or "0" leaves the expiry at 0. Example: "3600" read at time 1000
            // gives 1000 + 3600 * 1000 = 3601000. A non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(string2) && !string2.equals("0")) {
                long l = System.currentTimeMillis();
                authToken.expiresAtMillis = l + Long.parseLong(string2) * 1000L;
            }
            authToken.refreshToken = AuthToken.getStringOrDefault(args, "refresh_token", "");
            authToken.phoneNum = AuthToken.getStringOrDefault(args, "phone_num", "");
            return authToken;
        }
        return null;
    }

    public static String getStringOrDefault(Bundle args, String key, String defaultValue) {
        if (args != null) {
            // Bundle.getString returns null for a missing key or a non-string value, and both
            // cases fall back to the default.
            String string2 = args.getString(key);
            return string2 == null ? defaultValue : string2;
        }
        return defaultValue;
    }
}
