package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * The app's common helpers under the name most callers use: everything of CommonUtils, plus the
 * checks, number forms, cache files, intents and dialogs below.
 */
public class BaseStringUtils extends CommonUtils {

    private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    // ---- text ----

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Null, blank or the text "null" (as servers send missing fields).
     */
    public static boolean isNull(String text) {
        return isBlank(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    public static String normalize(String text) {
        return trim(text);
    }

    public static String normalizeText(String text) {
        return trim(text);
    }

    /**
     * Length with a CJK character counted as 1 and two Latin ones as 1 (the 140 limit of posts).
     */
    public static int wordCount(String text) {
        return getTextLength(text);
    }

    public static int getLength(String text) {
        return getTextLength(text);
    }

    public static int length(String text) {
        return getTextLength(text);
    }

    public static int countNonBlank(String text) {
        return text == null ? 0 : removeWhitespace(text).length();
    }

    /**
     * Text without face codes such as "[smile]".
     */
    public static boolean isPlainText(String text) {
        return text == null || !FACE_CODE.matcher(text).find();
    }

    /**
     * Non-empty text made of emoji only (symbols, their joiners and variation selectors).
     */
    public static boolean isEmojiOnly(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int type = Character.getType(cp);
            boolean emoji = type == Character.OTHER_SYMBOL || cp == 0x200D || (cp >= 0xFE00 && cp <= 0xFE0F)
                    || (cp >= 0x1F3FB && cp <= 0x1F3FF);
            if (!emoji) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    public static boolean isImageUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    public static String decodeBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decodeUtf8(byte[] bytes) {
        return decodeBytes(bytes);
    }

    public static String getString(int resId) {
        return getStringById(resId);
    }

    public static String formatMoney(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    /**
     * The signature sources: the parts in order, joined without separator.
     */
    public static String join(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String combine(String a, String b, String c, String d) {
        return join(a, b, c, d);
    }

    public static String buildSignature(String a, String b, String c, String d) {
        return join(a, b, c, d);
    }

    public static String buildSignSource(String a, String b, String c, String d) {
        return join(a, b, c, d);
    }

    public static String getLogMarker() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- numbers and accounts ----

    public static String normalizeMobile(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String normalizePhone(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String normalizeNumber(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String toStandardMobile(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String toInternationalNumber(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String formatMobile(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String formatNumber(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String formatAccount(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String toMobile(String userId) {
        return normalizeMobileNumber(userId);
    }

    public static String getChatId(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    public static String getHeadKey(String mobile) {
        return normalizeMobileNumber(mobile);
    }

    /**
     * The number without the account's country code.
     */
    public static String toNationalNumber(String mobile) {
        return normalizeMobileNumberStrict(mobile);
    }

    /**
     * In a one-to-one chat the other side is a person (a number) or a public account.
     */
    public static boolean isPublicAccount(String onconId) {
        return !TextUtils.isEmpty(onconId) && !TextUtils.isDigitsOnly(onconId);
    }

    public static String getImei(Context context) {
        return getDeviceIdOrUdid(context);
    }

    public static String getDeviceId(Context context) {
        return getDeviceIdOrUdid(context);
    }

    public static String getDeviceId() {
        return getDeviceIdOrUdid(MyApplication.instance);
    }

    public static String getDeviceUuid(Context context) {
        return getDeviceIdOrUdid(context);
    }

    /**
     * The account reported for a user who has not logged in: the device id.
     */
    public static String getLoginAccount(Context context) {
        return getDeviceIdOrUdid(context);
    }

    public static String getNetType(Context context) {
        return getNetworkType(context);
    }

    public static boolean isChinese(Context context) {
        return isChineseLocale(context);
    }

    public static JSONArray getPhoneInfo(Context context) {
        try {
            return getSimInfoList(context);
        } catch (Exception e) {
            com.ralreno.core.util.Log.error(e);
            return new JSONArray();
        }
    }

    // ---- JSON ----

    public static JSONObject parseJson(String text) {
        return parseJsonObject(text);
    }

    public static JSONObject parseObject(String text) {
        return parseJsonObject(text);
    }

    public static JSONObject toJsonObject(String text) {
        return parseJsonObject(text);
    }

    public static JSONObject toJSONObject(String text) {
        return parseJsonObject(text);
    }

    public static JSONArray parseArray(String text) {
        return parseJsonArray(text);
    }

    public static JSONArray toJsonArray(String text) {
        return parseJsonArray(text);
    }

    public static String getString(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    // ---- cached objects (private files of the app) ----

    public static Object readObject(String file, Application context) {
        return loadObject(file, context);
    }

    public static Object readSerializable(String file, Application context) {
        return loadObject(file, context);
    }

    public static Object readCachedObject(String file, Application context) {
        return loadObject(file, context);
    }

    public static boolean writeObject(Serializable object, String file, Application context) {
        return saveObject(object, file, context);
    }

    public static boolean saveFcNotice(Serializable notice, String file, Application context) {
        return saveObject(notice, file, context);
    }

    public static boolean remove(String file, Application context) {
        return deleteLocalFile(file, context);
    }

    public static boolean removeSerializable(String file, Application context) {
        return deleteLocalFile(file, context);
    }

    // ---- storage ----

    public static boolean isExternalStorageAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean hasExternalStorage() {
        return isExternalStorageMounted();
    }

    public static boolean isSdCardMounted() {
        return isExternalStorageMounted();
    }

    public static long getExternalFreeSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getInternalFreeSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static boolean unzip(String zipFile, String folderPath) {
        return unzipFile(zipFile, folderPath);
    }

    public static boolean deleteDir(File dir) {
        return deleteRecursively(dir);
    }

    public static int deleteFilesBefore(File dir, long millis) {
        return dir == null ? 0 : deleteOlderThan(dir, millis);
    }

    /**
     * Drops cached pictures older than a week.
     */
    public static void trimPicCache(Context context) {
        deleteFilesBefore(context.getCacheDir(), System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L);
    }

    /**
     * Creates the app's folders (with their .nomedia markers) before first use.
     */
    public static void prepare(Context context) {
        ensureNoMediaDirs(context);
    }

    public static void clearCaches() {
        clearAppCache(MyApplication.instance);
    }

    public static void clearWebCache() {
        clearWebCookies();
    }

    /**
     * After a login or a change of language the web pages must start a new session.
     */
    public static void refreshSession(Context context) {
        clearWebCookies();
    }

    /**
     * Marks the user as logged out before the logout work starts.
     */
    public static void reset() {
        AppConstants.loggedIn = false;
    }

    public static Uri getUriForFile(Context context, File file) {
        return getFileUri(context, file);
    }

    public static Uri toUri(Context context, File file) {
        return getFileUri(context, file);
    }

    // ---- screen ----

    public static boolean isPortrait(Context context) {
        return !isLandscape(context);
    }

    /**
     * EMUI 3 reports the navigation bar inside the keyboard inset.
     */
    public static boolean needsNavBarOffset() {
        return isEmotionUi();
    }

    public static RequestOptions imageOptions() {
        return defaultRequestOptions();
    }

    public static RequestOptions defaultImageOptions() {
        return defaultRequestOptions();
    }

    // ---- intents ----

    public static void callNumber(Context context, String number) {
        dialNumber(context, number);
    }

    public static void callPhone(Context context, String number) {
        dialNumber(context, number);
    }

    public static void sendSmsTo(Context context, String number) {
        sendSms(context, number, "");
    }

    public static void sendInvite(Context context, String numbers, String text) {
        sendSms(context, numbers, text);
    }

    public static void sendText(Context context, String which, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the chat with a number; name is shown until the contact is known.
     */
    public static void startChat(Context context, String mobile, String name) {
        Intent chat = new Intent();
        chat.setClassName(context, "com.ralreno.oncon.app.im.ui.IMMessageListActivity");
        chat.putExtra("data", mobile);
        chat.putExtra("key_contactinfo_name", name);
        if (!(context instanceof Activity)) {
            chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chat);
    }

    public static void openScanner(Context context, Intent intent) {
        startCameraActivity(context, intent);
    }

    public static void startScan(Context context, Intent intent) {
        startCameraActivity(context, intent);
    }

    public static void startScan(Context context) {
        startCameraActivity(context, new Intent());
    }

    public static void open(Context context) {
        startScan(context);
    }

    public static void openAppCenter(Context context) {
        startScan(context);
    }

    public static void openWifiSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void openMobileDataSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    // ---- dialogs ----

    /**
     * A message with two buttons: cancelText calls onCancel, confirmText calls onConfirm.
     */
    public static void showConfirmDialog(Context context, int message, int cancelText, int confirmText,
                                         boolean cancelable, final ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .show();
    }

    public static void showDialog(Context context, int message, int cancelText, int confirmText,
                                  boolean cancelable, ConfirmCallback callback) {
        showConfirmDialog(context, message, cancelText, confirmText, cancelable, callback);
    }

    // ---- permissions ----

    public static void requestPermission(PermissionCallback callback, String permission, String... more) {
        String[] all = new String[more.length + 1];
        all[0] = permission;
        System.arraycopy(more, 0, all, 1, more.length);
        requestPermissions(callback, all);
    }

    public static void checkPermission(PermissionCallback callback, String permission) {
        requestPermission(callback, permission);
    }

    public static void checkPermissions(PermissionCallback callback, String... permissions) {
        requestPermissions(callback, permissions);
    }
}
