package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Shared string building helpers (builders, joins, storage paths, per-user preference keys) and
 * the small account checks the screens ask before acting.
 */
public class StringBuildUtils {

    private static final String TAG = "StringBuildUtils";

    // ---- builders ----

    public static StringBuilder newBuilder(Object first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder newBuilder(Object first, Object second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilder(Object first, Object second, Object third, Object... rest) {
        return appendParts(new StringBuilder().append(first).append(second).append(third), rest);
    }

    public static StringBuilder newBuilderOfPair(Object first, Object second) {
        return newBuilder(first, second);
    }

    public static StringBuilder newBuilderWithIndex(Object first, int index, Object last) {
        return new StringBuilder().append(first).append(index).append(last);
    }

    public static StringBuilder newStringBuilder(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder startBuilder(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder toBuilder(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder builder(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder wrap(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder wrapBuilder(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder copy(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder format(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder createBuilder(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder createBuffer(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder createPrefixBuffer(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder buildPrefix(Object first) {
        return newBuilder(first);
    }

    public static StringBuilder builderOfPair(Object first, Object second) {
        return newBuilder(first, second);
    }

    public static StringBuilder numberBuilder(int number, Object suffix) {
        return newBuilder(number, suffix);
    }

    public static StringBuilder builderOf(Object... parts) {
        return appendParts(new StringBuilder(), parts);
    }

    public static StringBuilder newBuffer(Object... parts) {
        return appendParts(new StringBuilder(), parts);
    }

    public static StringBuilder appendSeparated(Object text, Object separator) {
        return newBuilder(text, separator);
    }

    public static StringBuilder appendToBuilder(Object text, Object suffix) {
        return newBuilder(text, suffix);
    }

    public static StringBuilder append(StringBuilder sb, Object value) {
        return sb.append(value);
    }

    public static StringBuilder appendPath(StringBuilder sb, Object value) {
        return sb.append(value);
    }

    private static StringBuilder appendParts(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    // ---- builders finished into a String ----

    public static String append(String first, Object second) {
        return concat(first, second);
    }

    public static String append(StringBuilder sb, Object first, Object second) {
        return sb.append(first).append(second).toString();
    }

    public static String appendAll(StringBuilder sb, Object... parts) {
        return appendParts(sb, parts).toString();
    }

    public static String appendToString(StringBuilder sb, Object... parts) {
        return appendParts(sb, parts).toString();
    }

    public static String concatAll(StringBuilder sb, Object... parts) {
        return appendParts(sb, parts).toString();
    }

    public static String appendTwo(StringBuilder sb, Object first, Object second) {
        return sb.append(first).append(second).toString();
    }

    public static String appendThree(StringBuilder sb, Object first, Object second, Object third) {
        return sb.append(first).append(second).append(third).toString();
    }

    public static String appendSuffix(StringBuilder sb, Object value, Object suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String appendDouble(StringBuilder sb, double value, Object suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String formatDouble(StringBuilder sb, double value, Object suffix) {
        return appendDouble(sb, value, suffix);
    }

    public static String appendPage(StringBuilder sb, int page, Object suffix) {
        return sb.append(page).append(suffix).toString();
    }

    public static String finishToString(StringBuilder sb, Object value, Object end) {
        return sb.append(value).append(end).toString();
    }

    public static String appendValue(Object text, Object value, char end) {
        return new StringBuilder().append(text).append(value).append(end).toString();
    }

    // ---- plain concatenation ----

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    public static String concat(Object first, Object second, Object third) {
        return String.valueOf(first) + second + third;
    }

    public static String concat(Object first, Object second, Object third, Object... rest) {
        return appendParts(new StringBuilder().append(first).append(second).append(third), rest).toString();
    }

    public static String concatParts(Object... parts) {
        return appendParts(new StringBuilder(), parts).toString();
    }

    public static String concatInt(Object text, int value) {
        return concat(text, value);
    }

    public static String concatPair(Object first, Object second) {
        return concat(first, second);
    }

    public static String concatPath(Object first, Object second) {
        return concat(first, second);
    }

    public static String combine(Object first, Object second) {
        return concat(first, second);
    }

    public static String join(Object first, Object second) {
        return concat(first, second);
    }

    public static String join(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String joinPath(Object first, Object second) {
        return concat(first, second);
    }

    public static String joinPath(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String joinWith(Object separator, Object text) {
        return concat(separator, text);
    }

    public static String buildKey(Object prefix, Object key) {
        return concat(prefix, key);
    }

    public static String appendSuffix(Object text, Object suffix) {
        return concat(text, suffix);
    }

    public static String appendSeparator(Object text, Object separator) {
        return concat(text, separator);
    }

    public static String separator(Object separator) {
        return String.valueOf(separator);
    }

    public static String surround(Object before, Object text, Object after) {
        return concat(before, text, after);
    }

    public static String leftPad(Object pad, int value) {
        return concat(pad, value);
    }

    public static String withCountryCode(Object countryCode, Object mobile) {
        return concat(countryCode, mobile);
    }

    public static String formatNumber(int value, Object suffix) {
        return concat(value, suffix);
    }

    public static String toStringWithDefault(int value, Object suffix) {
        return concat(value, suffix);
    }

    /**
     * The file of a number's image in dir: dir + number + ".png".
     */
    public static String resolveFile(String dir, String mobile) {
        return concat(dir, mobile, ".png");
    }

    // ---- cutting ----

    /**
     * Cuts the string to [start, length + endOffset), e.g. ("a.zip", -4, 0) gives "a".
     */
    public static String deleteLastChar(String text, int endOffset, int start) {
        return text.substring(start, text.length() + endOffset);
    }

    public static String trimEnd(String text, int endOffset, int start) {
        return deleteLastChar(text, endOffset, start);
    }

    public static String trimSuffix(String text, int endOffset, int start) {
        return deleteLastChar(text, endOffset, start);
    }

    /**
     * The text after the first separator, skipping skip characters from where the separator
     * starts: ("5.0.8", ".", 1) gives "0.8". Throws when the separator is missing, as substring
     * does.
     */
    public static String partAfter(String text, String separator, int skip) {
        return text.substring(text.indexOf(separator) + skip);
    }

    public static String splitPart(String text, String separator, int skip) {
        return partAfter(text, separator, skip);
    }

    public static String substringAfter(String text, String separator, int skip) {
        return partAfter(text, separator, skip);
    }

    public static String getValueAfter(String text, String key, int skip) {
        return partAfter(text, key, skip);
    }

    // ---- checks ----

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the field holds nothing but blanks.
     */
    public static boolean isEmpty(TextView view) {
        return view.getText().toString().trim().length() == 0;
    }

    public static boolean isBlankString(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean matches(String regex, CharSequence text) {
        return text != null && Pattern.matches(regex, text);
    }

    /**
     * The URL the server sent back matches the configured one when it starts with it.
     */
    public static boolean matchesUrl(String urlFromBack, String urlFromProp) {
        return urlFromBack != null && urlFromProp != null && urlFromBack.startsWith(urlFromProp);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    public static boolean isLocalFile(String path) {
        return fileExists(path);
    }

    // ---- the account ----

    public static boolean isSelf(String mobile) {
        return mobile != null && mobile.equals(AccountData.getInstance().getBindphonenumber());
    }

    public static boolean isCurrentUser(String mobile) {
        return isSelf(mobile);
    }

    public static boolean isOwnFeed(String mobile) {
        return isSelf(mobile);
    }

    public static boolean isLocalUser(String mobile) {
        return isSelf(mobile);
    }

    /**
     * The team account that sends system notices.
     */
    public static boolean isSystemAccount(String account) {
        return AppConstants.TEAM_ID.equals(account);
    }

    public static boolean isSpecialNumber(String mobile) {
        return isSystemAccount(mobile);
    }

    /**
     * True when the user must log in first.
     */
    public static boolean isNotLoggedIn() {
        return !AppConstants.loggedIn;
    }

    public static boolean isOffline() {
        return !AppConstants.loggedIn;
    }

    public static boolean shouldSkip() {
        return !AppConstants.loggedIn;
    }

    public static boolean isLoginNoticeDisabled() {
        return !AppConstants.loggedIn;
    }

    public static boolean isGuest() {
        return TextUtils.isEmpty(AccountData.getInstance().getUsername());
    }

    public static boolean isAnonymous() {
        return isGuest();
    }

    /**
     * Background work (location, upload, sync) runs only for a bound account.
     */
    public static boolean isRestricted() {
        return TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber());
    }

    /**
     * Drops the SSO ticket after the server refused the credentials.
     */
    public static void reset() {
        AppConstants.tgt = "";
    }

    // ---- views ----

    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static String getTrimmedText(TextView view) {
        return getText(view);
    }

    public static String textOf(TextView view) {
        return view.getText().toString();
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    public static float fractionX(RectF bounds, float fraction, float offset) {
        return bounds.width() * fraction + offset;
    }

    public static float fractionY(RectF bounds, float fraction, float offset) {
        return bounds.height() * fraction + offset;
    }

    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    // ---- intents ----

    public static Intent newIntent(String action) {
        return new Intent(action);
    }

    public static Intent createIntent(String action) {
        return new Intent(action);
    }

    public static Intent newActionIntent(String action) {
        return new Intent(action);
    }

    // ---- storage ----

    /**
     * Appends the external storage root (no trailing separator).
     */
    public static StringBuilder appendStorageRoot(StringBuilder sb) {
        return sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static StringBuilder appendRootPath(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    public static StringBuilder appendRootDir(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    public static StringBuilder appendStoragePath(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    public static StringBuilder appendSavePath(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    public static StringBuilder appendDataDirPrefix(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    public static StringBuilder appendExternalStorageDir(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    public static StringBuilder initBuilder(StringBuilder sb) {
        return appendStorageRoot(sb);
    }

    // ---- preferences ----

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Reads key suffix of the current account (bound number + suffix).
     */
    public static String getUserString(StringBuilder sb, String suffix, SharedPreferences prefs, String def) {
        return prefs.getString(sb.append(LocalPrefs.getBindPhoneKey()).append(suffix).toString(), def);
    }

    public static void putUserString(StringBuilder sb, String suffix, SharedPreferences.Editor editor, String value) {
        editor.putString(sb.append(LocalPrefs.getBindPhoneKey()).append(suffix).toString(), value);
        editor.commit();
    }

    // ---- results and logs ----

    public static ApiResult errorResult(Exception e) {
        ApiResult result = new ApiResult();
        result.code = "1";
        result.message = e.getMessage();
        return result;
    }

    public static void log(Object text, Object value) {
        Log.d(TAG, concat(text, value));
    }

    public static void log(Object text, Object value, String tag) {
        Log.d(tag, concat(text, value));
    }

    public static void debug(Object text, Object value) {
        log(text, value);
    }

    public static void printDebug(Object text, Object value) {
        log(text, value);
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        log(sb, value, tag);
    }

    public static void logResult(StringBuilder sb, Object value, String tag) {
        log(sb, value, tag);
    }

    public static void logTagged(Object text, Object value, String tag) {
        log(text, value, tag);
    }
}
