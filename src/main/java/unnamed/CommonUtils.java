package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lwkandroid.rtpermission.utils.RTUtils;
import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.data.AccountData;
import com.tencent.smtt.sdk.CookieManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * 显示图片
     */
    public static void loadImage(Context context, ImageView imageView, String url){
        // Loads url into imageView through Glide with defaultRequestOptions, so the default avatar
        // drawable shows while loading and when loading fails; the request is tied to the
        // lifecycle of the given context.
        Glide.with(context).load(url).apply(defaultRequestOptions()).into(imageView);
    }

    /**
     * 错误码转义
     */
    public static String getErrorMessage(Context context, String errCode) {
        // Maps a server error code to its localised message by exact string comparison, one branch
        // per code, each returning the string resource named after the code, so 40002 gives
        // R.string.ec_40002. A null errCode matches no branch because the literal is the receiver
        // of equals.
        if ("-1".equals(errCode)) {
            return context.getResources().getString(R.string.ec_1);
        } else if ("40002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_40002);
        } else if ("40003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_40003);
        } else if ("51000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_51000);
        } else if ("40001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_40001);
        } else if ("40004".equals(errCode)) {
            return context.getResources().getString(R.string.ec_40004);
        }

        else if ("20003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_20003);
        } else if ("19006".equals(errCode)) {
            return context.getResources().getString(R.string.ec_19006);
        } else if ("20002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_20002);
        } else if ("19007".equals(errCode)) {
            return context.getResources().getString(R.string.ec_19007);
        } else if ("20005".equals(errCode)) {
            return context.getResources().getString(R.string.ec_20005);
        } else if ("19004".equals(errCode)) {
            return context.getResources().getString(R.string.ec_19004);
        } else if ("19005".equals(errCode)) {
            return context.getResources().getString(R.string.ec_19005);
        } else if ("21008".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21008);
        } else if ("19002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_19002);
        } else if ("21007".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21007);
        } else if ("19003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_19003);
        } else if ("20001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_20001);
        } else if ("44000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_44000);
        } else if ("21004".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21004);
        } else if ("21003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21003);
        } else if ("21006".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21006);
        } else if ("21002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21002);
        }

        else if ("21001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_21001);
        } else if ("36001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_36001);
        } else if ("30001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_30001);
        } else if ("30002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_30002);
        } else if ("30003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_30003);
        } else if ("30004".equals(errCode)) {
            return context.getResources().getString(R.string.ec_30004);
        }

        else if ("10001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10001);
        } else if ("10002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10002);
        } else if ("11003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11003);
        } else if ("10005".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10005);
        } else if ("11002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11002);
        } else if ("10006".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10006);
        } else if ("11001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11001);
        } else if ("10003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10003);
        } else if ("11000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11000);
        } else if ("10004".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10004);
        }

        else if ("16000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_16000);
        } else if ("15000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_15000);
        } else if ("15001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_15001);
        } else if ("11200".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11200);
        } else if ("11201".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11201);
        } else if ("31401".equals(errCode)) {
            return context.getResources().getString(R.string.ec_31401);
        } else if ("14004".equals(errCode)) {
            return context.getResources().getString(R.string.ec_14004);
        } else if ("14003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_14003);
        } else if ("11301".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11301);
        } else if ("31102".equals(errCode)) {
            return context.getResources().getString(R.string.ec_31102);
        } else if ("31100".equals(errCode)) {
            return context.getResources().getString(R.string.ec_31100);
        } else if ("14000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_14000);
        } else if ("14001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_14001);
        } else if ("11300".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11300);
        } else if ("14002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_14002);
        } else if ("11700".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11700);
        } else if ("17000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_17000);
        } else if ("35001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_35001);
        } else if ("18003".equals(errCode)) {
            return context.getResources().getString(R.string.ec_18003);
        } else if ("42000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_42000);
        } else if ("18001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_18001);
        } else if ("42001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_42001);
        } else if ("18002".equals(errCode)) {
            return context.getResources().getString(R.string.ec_18002);
        } else if ("11701".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11701);
        } else if ("31001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_31001);
        } else if ("11601".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11601);
        } else if ("11600".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11600);
        } else if ("12000".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12000);
        } else if ("11501".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11501);
        }
        else if ("11501".equals(errCode)) {
            return context.getResources().getString(R.string.ec_11501);
        }
        else if ("12201".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12201);
        }
        else if ("12303".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12303);
        }
        else if ("12304".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12304);
        }
        else if ("12300".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12300);
        }
        else if ("12700".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12700);
        }
        else if ("12206".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12206);
        }
        else if ("10007".equals(errCode)) {
            return context.getResources().getString(R.string.ec_10007);
        }
        else if ("12310".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12310);
        }
        else if ("12311".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12311);
        }
        else if ("12001".equals(errCode)) {
            return context.getResources().getString(R.string.ec_12001);
        }
        else if ("17402".equals(errCode)) {
            return context.getResources().getString(R.string.ec_17402);
        }
        // Unknown codes, null included, give an empty string, so a caller that needs a message
        // must check for the empty string and supply its own text.
        return "";
    }


    /**
     * Writes pathName into a new zip at zipFileName: a single file becomes one entry, while for a
     * directory each child is added at the archive root, so the directory name itself does not
     * appear. For example a folder logs holding a.txt and sub/b.txt gives the entries a.txt and
     * sub/b.txt. An existing file at zipFileName is overwritten.
     */
    public static void zipFileOrDir(String pathName, String zipFileName)
            throws IOException {
        ZipOutputStream outZip = null;
        try {
            File file = new File(zipFileName);
            File f = new File(pathName);
            outZip = new ZipOutputStream(new FileOutputStream(file));
            if (f.isFile()) {
                addFileToZip(outZip, f, "");
            } else {
                File[] filelist = f.listFiles();
                for (int i = 0; i < filelist.length; i++) {
                    addFileToZip(outZip, filelist[i], "");
                }
            }
        } catch (IOException e) {
            // IOExceptions are printed and not rethrown, so the caller sees a normal return even
            // when the archive is incomplete; the finally block still closes the stream, which
            // finishes the zip.
            e.printStackTrace();
        } finally {
            if (outZip != null) {
                try {
                    outZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the telephony device id, or an empty string when context is null, READ_PHONE_STATE
     * is not granted, the call throws (for example a SecurityException) or the platform returns
     * null. The permission is checked on MyApplication.instance, not on the given context.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId2(Context context) {
        String deviceId = "";
        if (context == null) {
            return deviceId;
        }
        if(!RTUtils.hasPermission(MyApplication.instance, Manifest.permission.READ_PHONE_STATE)){
            return deviceId;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.error(e);
        }

        if (deviceId == null) {
            deviceId = "";

        }
        return deviceId;
    }

    /** Distance in metres between two points given as longitude, latitude, longitude, latitude. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // The arguments come longitude first, while LatLng takes latitude first, hence the swapped
        // order when building both points; the distance itself is computed by the map library's
        // DistanceUtil.
        return com.baidu.mapapi.utils.DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(lat1, lng1),
                new com.baidu.mapapi.model.LatLng(lat2, lng2));
    }

    public static boolean isEmpty(String str) {
        // Same result as isEmptyString: true for null or a zero-length string, while
        // whitespace-only text counts as not empty.
        return isEmptyString(str);
    }

    /** Length of str with a character outside ASCII counted as 2; 0 for null. */
    public static int getLength(String str) {
        int length = 0;
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                // Any char below 128 counts 1 and every other UTF-16 unit 2, so "a中" gives 3; a
                // character outside the Basic Multilingual Plane is two units and so counts 4.
                length += str.charAt(i) < 128 ? 1 : 2;
            }
        }
        return length;
    }

    /** The JSON object in str; null when str is empty or not JSON. */
    public static JSONObject parseJson(String str) {
        try {
            return isEmptyString(str) ? null : new JSONObject(str);
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
            return null;
        }
    }

    /** The value of key as text; "" when json is null or has no such key. */
    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so both give ""
        // rather than the text null that optString would produce for JSONObject.NULL.
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    public static JSONArray parseJsonArray(String str) {
        JSONArray json_Array = null;
        try {
            // Only the empty string is checked up front; text that is not a JSON array makes the
            // constructor throw, which is logged and leaves the result null.
            if (!"".equals(str)) {
                json_Array = new JSONArray(str);
            }
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return json_Array;
    }

    public static RequestOptions defaultRequestOptions() {
        // Shared Glide options: no crossfade animation, centre-crop scaling, and the default
        // avatar drawable both as placeholder and as error image. A new instance is built on each
        // call, so a caller may modify the result without affecting other requests.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .centerCrop()
                .placeholder(com.ralreno.oncon.R.drawable.m_default_avatar)
                .error(com.ralreno.oncon.R.drawable.m_default_avatar);
        return requestOptions;

    }

    /**
     * sha1加密
     */
    public static String sha1Hex(String s) {
        // Hashes the UTF-8 bytes of s with SHA-1 and returns 40 lowercase hex digits, two
        // characters per digest byte, high nibble first: the byte 0xA3 gives a then 3.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA1");
            alga.update(s.getBytes("UTF-8"));
            byte[] digesta = alga.digest();
            int j = digesta.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = digesta[i];
                // The >>> works on the byte widened to a sign-extended int, so the & 0xf mask is
                // what keeps the index within 0..15; for 0xA3, which is int -93, it yields 10, the
                // digit a.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any failure, including a null s, returns null instead of a hash.
            return null;
        }
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmptyString(String str) {
        // Whitespace is not trimmed, so a single space counts as non-empty; only null and zero
        // length give true.
        return (null == str || str.equals("") || str.length() == 0);
    }

    /**
     * 判断字符串是否为数字
     */
    public static boolean isNumeric(String str) {
        // Null or empty gives false before the digit test, because isDigitsOnly alone accepts an
        // empty string. Signs, decimal points and spaces make the result false, so "-1" and "1.5"
        // are not numeric.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return TextUtils.isDigitsOnly(str);
    }

    /**
     * 是否为EmotionUI 3 / 3.1 系统
     */
    public static boolean isEmotionUi() {
        // getEmuiVersion yields an empty string when the property is absent, so version is never
        // null and contains cannot throw; true for the one exact version string or any value
        // containing the 3.1 marker.
        String version = getEmuiVersion();
        if ("EmotionUI 3".equals(version) || version.contains("EmotionUI_3.1")) {
            return true;
        }
        return false;
    }


    /**
     * sdcard是否可用
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts as usable; a read-only mount, like any other state, leaves rw
        // false.
        final String state = Environment.getExternalStorageState();
        boolean rw = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            rw = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
        }
        return rw;
    }

    /**
     * 返回系统分区的总共容量
     */
    public static long getSystemTotalSize() {
        // Total bytes of the system partition, block count times block size; the int block size is
        // widened to long before the multiply, so partitions over 2 GB do not overflow.
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 返回SDCard分区的总共容量
     */
    public static long getExternalTotalSize() {
        // Returns -1 when external storage is not mounted ("mounted" is the value of
        // Environment.MEDIA_MOUNTED) or when StatFs rejects the path; otherwise the total size in
        // bytes.
        boolean sdCardExist = "mounted".equals(Environment
                .getExternalStorageState());
        long totalSize = -1;
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = null;
            try {
                sf = new StatFs(sdcardDir.getPath());
            } catch (IllegalArgumentException e) {
                Log.error(
                        AppConstants.defaultError,
                        MyApplication.instance
                                .getString(com.ralreno.oncon.R.string.invalid_path), e);
                return totalSize;
            }
            totalSize = -1;
            // From API 18 the long getters are used; older devices get int values, and the (long)
            // cast on one operand makes the product long, so 4096-byte blocks times 1,000,000
            // blocks gives 4,096,000,000 instead of wrapping past 2,147,483,647.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = sf.getBlockSizeLong();
                long blockCount = sf.getBlockCountLong();
                totalSize = blockSize * blockCount;
            } else {
                int blockSize = sf.getBlockSize();
                int blockCount = sf.getBlockCount();
                totalSize = (long) blockSize * blockCount;
            }
        }

        return totalSize;
    }

    /**
     * 去除前导号码9
     */
    public static String stripLeadingNine(String number) {
        // Removes at most one leading 9, so "9913" gives "913"; a null number throws inside the
        // try and becomes an empty string.
        try {
            if (number.startsWith("9")) {
                number = number.substring(1);
            }
        } catch (Exception e) {
            number = "";
        }
        return number;
    }


    /**
     * 字符串转日期
     */
    public static Calendar parseCalendar(String str_date) {
        // Parses local time in the fixed pattern yyyy-MM-dd HH:mm:ss. On a ParseException the
        // calendar keeps the current time set by getInstance, so unparseable text returns the
        // present moment; only ParseException is caught.
        java.text.SimpleDateFormat sim = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sim.parse(str_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 打开扫码界面
     */
    public static void startSettings(Context context) {
        // Returns quietly for a null context; otherwise hands an empty intent to
        // startCameraActivity, which fills in the scanner class once camera permission is granted.
        if(context==null){

            return;
        }
        Intent intent = new Intent();
        startCameraActivity(context, intent);

    }

    /**
     * 字符串的长度，中文字符以2个字符计
     * (获取字符串长度，英文占一个字符，中文汉字占2个字符)
     */
    public static int getTextLength(String value) {
        int valueLength = 0;

        if (value == null || value.length() <= 0) {
            return valueLength;
        }

        // Walking from the end, digits, ASCII letters and every non-letter character such as
        // punctuation, spaces and symbols count 1, and any other letter, such as a CJK character,
        // counts 2.
        for (int i = value.length() - 1; i >= 0; i--) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            char cutestTime = temp.charAt(0);
            if ((cutestTime >= '0' && cutestTime <= '9')
                    || (cutestTime >= 'a' && cutestTime <= 'z')
                    || (cutestTime >= 'A' && cutestTime <= 'Z')
                    || !Character.isLetter(cutestTime)) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        // The sum is halved rounding up: for "ab中" it is 1+1+2 = 4, giving 2; for "a中" it is 3,
        // odd, giving 3/2+1 = 2.
        valueLength = valueLength % 2 == 1 ? (valueLength / 2) + 1
                : (valueLength / 2);
        return valueLength;
    }


    /**
     * 去除空白字符
     */
    public static String removeWhitespace(String str) {

        // \s* also matches empty runs, but replacing an empty match with "" changes nothing, so
        // the effect is to delete every whitespace character; the \t, \r and \n alternatives are
        // already covered by \s. A null str makes matcher throw.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public static String stripSeparators(String phoneNumber) {
        // Null becomes an empty string and an empty string is returned unchanged; otherwise the
        // number is trimmed and hyphens, ASCII spaces and full-width spaces are removed, so "
        // 12-34 56 " gives "123456".
        if (isEmptyString(phoneNumber)) {
            if (null == phoneNumber) {
                return "";
            }
            return phoneNumber;
        }
        phoneNumber = phoneNumber.trim();
        phoneNumber = phoneNumber.replaceAll("-", "");
        phoneNumber = phoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("　", "");
        return phoneNumber;
    }

    /**
     * Rewrites mobileNo for the signed-in account's country, taken from AccountData's national
     * number. When that equals AppConstants.chinaNationalNumber, a leading + becomes 00 and a
     * leading 0086 is dropped. For other countries the number is brought to an 00-prefixed
     * international form: with the code 0044, +447123, 447123 and 07123 all become 00447123. The
     * values 800 and 901 and gz-prefixed names pass through untouched, and a null mobileNo throws
     * inside the try, is logged and comes back as null.
     */
    public static String normalizeMobileNumber(String mobileNo) {

        try {
            if ("800".equals(mobileNo) || "901".equals(mobileNo)
                    || mobileNo.startsWith("gz")) {
                // 如果是800电话或者901电话或者gz，直接返回
                return mobileNo;
            }

            String countryCode = AccountData.getInstance().getNationalNumber();
            String countryPrefix = "";
            // 根据默认country code 进行特殊处理
            if (AppConstants.chinaNationalNumber.equals(countryCode)) {
                // 中国
                // 首先处理+开头
                if (mobileNo.startsWith("+")) {
                    mobileNo = mobileNo.replaceFirst("\\+", "00");
                }
                // 去除0086
                if (mobileNo.startsWith("0086")) {
                    mobileNo = mobileNo.replaceFirst("0086", "");
                }
            } else {
                String countryThreePrefix = "00";
                // countryPrefix is the code without its leading 00, for example 44 from 0044; it
                // stays empty when countryCode does not start with 00.
                if (countryCode.startsWith(countryThreePrefix)) {
                    countryPrefix = countryCode.substring(
                            countryThreePrefix.length(), countryCode.length());
                }
                // 首先处理+开头
                if (mobileNo.startsWith("+")) {
                    mobileNo = mobileNo.replaceFirst("\\+",
                            countryThreePrefix);
                }
                // 替换前拼
                if (mobileNo.startsWith(countryPrefix)) {
                    // replaceFirst treats its first argument as a regular expression; the prefix
                    // is all digits, so it matches literally, turning 447123 into 00447123 for the
                    // code 0044.
                    mobileNo = mobileNo.replaceFirst(countryPrefix, countryCode);
                }
                // 0开头的替换
                if (mobileNo.startsWith("07")) {
                    // Only numbers starting with 07 get their first 0 swapped for the country
                    // code; other 0-prefixed numbers reach the 00 test unchanged and, if they
                    // start with 00, are taken as already international.
                    mobileNo = mobileNo.replaceFirst("0", countryCode);
                }

                // 去除86开头
                if (mobileNo.startsWith("86")) {
                    // A leading 86 is removed before the prefix check, so with the code 0044 the
                    // number 86123 becomes 123 and then 0044123.
                    mobileNo = mobileNo.replaceFirst("86", "");
                }

                // 缺国际号时补上国家码
                if (!mobileNo.startsWith(countryThreePrefix)) {
                    mobileNo = countryCode + mobileNo;
                }

                // 去除0086
                if (mobileNo.startsWith("0086")) {
                    // Numbers that end up starting with 0086 lose it, so they are returned without
                    // any international prefix.
                    mobileNo = mobileNo.replaceFirst("0086", "");
                }
            }

            // 删除多余字符
            mobileNo = stripSeparators(mobileNo);
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return mobileNo;
    }

    /**
     * Follows the same steps as normalizeMobileNumber but, for countries other than the one
     * matching AppConstants.chinaNationalNumber, finally strips the account's own country code to
     * leave the national part: with the code 0044, +447123 becomes 00447123 and then 7123. Numbers
     * of another country keep their 00 prefix, so +15551 gives 0015551. Unlike
     * normalizeMobileNumber, it does not remove a leading 86.
     */
    public static String normalizeMobileNumberStrict(String mobileNo) {
        try {
            if ("800".equals(mobileNo) || "901".equals(mobileNo)
                    || mobileNo.startsWith("gz")) {
                // 如果是800电话或者901电话或者gz，直接返回
                return mobileNo;
            }
            String countryCode = AccountData.getInstance().getNationalNumber();
            String countryPrefix = "";
            // 根据默认country code 进行特殊处理
            if (AppConstants.chinaNationalNumber.equals(countryCode)) {
                // 中国
                // 首先处理+开头
                if (mobileNo.startsWith("+")) {
                    mobileNo = mobileNo.replaceFirst("\\+", "00");
                }
                // 去除0086
                if (mobileNo.startsWith("0086")) {
                    mobileNo = mobileNo.replaceFirst("0086", "");
                }
            } else {
                String countryThreePrefix = "00";
                if (countryCode.startsWith(countryThreePrefix)) {
                    countryPrefix = countryCode.substring(
                            countryThreePrefix.length(), countryCode.length());
                }
                // 首先处理+开头
                if (mobileNo.startsWith("+")) {
                    mobileNo = mobileNo.replaceFirst("\\+",
                            countryThreePrefix);
                }
                // 替换前拼
                if (mobileNo.startsWith(countryPrefix)) {
                    mobileNo = mobileNo.replaceFirst(countryPrefix, countryCode);
                }
                // 0开头的替换
                if (mobileNo.startsWith("07")) {
                    mobileNo = mobileNo.replaceFirst("0", countryCode);
                }

                if (!mobileNo.startsWith(countryThreePrefix)) {
                    mobileNo = countryCode + mobileNo;
                }

                // 去除国家码
                if (mobileNo.startsWith(countryCode)) {
                    // The startsWith check guarantees the first match of countryCode, digits used
                    // as a regular expression, is at the start, so only the leading code is
                    // removed.
                    mobileNo = mobileNo.replaceFirst(countryCode, "");
                }

                // 去除0086
                if (mobileNo.startsWith("0086")) {
                    mobileNo = mobileNo.replaceFirst("0086", "");
                }

            }
            // 删除多余字符
            mobileNo = stripSeparators(mobileNo);
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return mobileNo;
    }


    /**
     * Classifies the active network as WIFI, 2G, 4G or 3G, or returns "" when there is none or it
     * is neither Wi-Fi nor mobile. Mobile subtypes GPRS, CDMA and EDGE count as 2G and LTE as 4G,
     * while every other subtype, unknown and newer ones included, reports 3G.
     */
    public static String getNetworkType(Context context) {
        String networkType = "";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {// 当前网络已被禁用或信号不好
            return networkType;
        } else {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                networkType = "WIFI";// wifi
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// mobile
                if (TelephonyManager.NETWORK_TYPE_GPRS == info.getSubtype()
                        || TelephonyManager.NETWORK_TYPE_CDMA == info
                        .getSubtype()
                        || TelephonyManager.NETWORK_TYPE_EDGE == info
                        .getSubtype()) {
                    networkType = "2G";
                } else if (TelephonyManager.NETWORK_TYPE_LTE == info
                        .getSubtype()) {
                    networkType = "4G";
                } else {
                    networkType = "3G";
                }
            }
        }
        return networkType;
    }

    /**
     * 按中文区域格式化数字
     */
    public static String formatNumber(double count) {

        // Uses the grouping and decimal symbols of Locale.CHINA with NumberFormat's default of at
        // most three fraction digits, so 1234567.5 gives 1,234,567.5.
        return NumberFormat.getInstance(Locale.CHINA).format(count);
    }

    /**
     * 是否为EmotionUI 3.0 系统
     */
    public static boolean isEmotionUi30() {
        String version = getEmuiVersion();
        // True only when the version property contains the 3.0 marker; an absent property gives an
        // empty string and false.
        if (version.contains("EmotionUI_3.0")) {
            return true;
        }
        return false;
    }


    /**
     * 是否以gz开头
     */
    public static boolean isGzPrefixed(String username) {
        // Null or empty gives false; the check is case-sensitive, so a name starting with GZ is
        // not matched.
        return (!isEmptyString(username) && username.startsWith("gz"));
    }

    /**
     * 判断手机当前界面语言是否为中文
     */
    public static boolean isChineseLocale(Context context) {
        // Below Android N the first configuration locale is read directly; from N onwards the
        // language is the first underscore-separated part of PushHelper.getLocaleLanguage. Either
        // way, a language code that starts or ends with zh counts as Chinese.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.endsWith("zh")||language.startsWith("zh")){
                return true;
            } else {
                return false;
            }
        }else {
            String locale = PushHelper.getLocaleLanguage(context);
            String [] localeArr = PushHelper.splitUnderscore(locale);
            String language =  localeArr[0];
            if (language.endsWith("zh")||language.startsWith("zh")){
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 如果DEVICEID为空或者为00000000或者带有unknown，就返回OPENUDID
     */
    public static String getDeviceIdOrUdid(Context context) {

        // getDeviceId2 returns "" on failure, which triggers the getOpenUdid fallback, as do ids
        // containing eight zeros in a row or the word unknown in any letter case; getOpenUdid
        // itself yields "" until its manager is initialised.
        String deviceId = getDeviceId2(context);
        try {
            if (TextUtils.isEmpty(deviceId)
                    || deviceId.indexOf("00000000") != -1
                    || deviceId.toLowerCase().indexOf("unknown") != -1) {
                deviceId = getOpenUdid();
            }
        } catch (Exception e) {
            Log.error(e);
        }

        return deviceId;
    }


    public static String getLocaleString(Context context) {
        // Joins language and country with an underscore; a locale without a country gives a
        // trailing underscore, such as en_.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + "_" + country;// zh_CN
    }

    /**
     * 判断是否为group1/开头的文件名
     */
    public static boolean isGroupFileName(String fileName) {
        // True when the name starts with group1/, contains $ after its first character, and the
        // part before the first $ is longer than 11 characters: group1/M00/x$abc passes because
        // group1/M00/x has 12. A null fileName throws.
        return fileName.startsWith("group1/") && fileName.indexOf("$") > 0
                && fileName.split("\\$")[0].length() > 11;
    }

    /**
     * 发送短信
     */
    public static void sendSms(Context context, String phoneNumber,
                               String message) {

        // Sends nothing itself: SmsPermissionCallback receives the number, text and context and is
        // run by requestPermission once SEND_SMS is granted, immediately if it is already held.
        SmsPermissionCallback callback = new SmsPermissionCallback(phoneNumber,
                message,context);

        requestPermission(callback, Manifest.permission.SEND_SMS);
    }

    /**
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // -1 signals that the platform has no status_bar_height dimension; otherwise the height is
        // in pixels for this context's display metrics.
        int statusBarHeight = -1;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }

        return statusBarHeight;
    }


    /**
     * 检查url是否安全的
     */
    public static boolean isSafeUrl(String contentStr) {

        String fileName = "";
        // Takes the first match of MessageParser.pattern, keeps the text between its first [ and
        // first ], and accepts it only if isGroupFileName does; a match with no [ becomes an empty
        // name, which isGroupFileName rejects, and no match at all gives false.
        Matcher m = MessageParser.pattern.matcher(contentStr);

        if (m.find()) {
            fileName = m.group();
            if (!CommonUtils.isEmptyString(fileName)) {
                if (fileName.indexOf("[") != -1) {
                    fileName = fileName.substring(fileName.indexOf("[") + 1,
                            fileName.indexOf("]"));
                } else {
                    fileName = "";
                }
                return CommonUtils
                        .isGroupFileName(fileName);
            }
        }

        return false;
    }

    /**
     * 生成nomedia文件
     */
    public static void ensureNoMediaDirs(Context mContext) {
        // Builds a base directory named after the package, on external storage when it is mounted
        // and under the internal files directory otherwise. It then removes any .nomedia marker in
        // the base and makes sure markers exist in the oncon and pic subfolders and in
        // MoreAppManager.appDir, creating missing folders first; any exception is swallowed.
        try {
            String secNomedia = "";

            if (CommonUtils.isExternalStorageMounted()) {
                secNomedia = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + mContext.getPackageName()
                        + File.separator;
            } else {
                secNomedia = MyApplication.instance
                        .getApplicationContext().getFilesDir()
                        .getAbsolutePath()
                        + File.separator
                        + mContext.getPackageName() + File.separator;
            }

            String mNomediafilePath = secNomedia
                    + ".nomedia";
            File mNomediafile = new File(mNomediafilePath);
            File mNomediadirfile = mNomediafile.getParentFile();
            if (!mNomediadirfile.exists()) {
                mNomediadirfile.mkdirs();
            }
            // 删除根目录下的 .nomedia 文件
            if (mNomediafile.exists()) {
                // Deleting the base marker keeps the base itself visible to media scanning, while
                // the subfolder markers still hide their own contents.
                mNomediafile.delete();
            }

            String oncon_FilePath = secNomedia + "oncon" + File.separator + ".nomedia";
            File oncon_File = new File(oncon_FilePath);
            File oncon_dirfile = oncon_File.getParentFile();
            if (!oncon_dirfile.exists()) {
                oncon_dirfile.mkdirs();
            }
            if (!oncon_File.exists()) {
                oncon_File.createNewFile();
            }


            String pic_FilePath = secNomedia + "pic" + File.separator + ".nomedia";
            File pic_File = new File(pic_FilePath);
            File pic_dirfile = pic_File.getParentFile();
            if (!pic_dirfile.exists()) {
                pic_dirfile.mkdirs();
            }
            if (!pic_File.exists()) {
                pic_File.createNewFile();
            }

            // No separator is added here, so appDir must already end with one for the marker to
            // land inside that directory.
            String app_FilePath = MoreAppManager.appDir
                    + ".nomedia";
            File app_File = new File(app_FilePath);
            File app_dirfile = app_File.getParentFile();
            if (!app_dirfile.exists()) {
                app_dirfile.mkdirs();
            }
            if (!app_File.exists()) {
                app_File.createNewFile();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 清除缓存
     */
    public static void clearAppCache(Context context) {
        // Deletes the cache directory and the app_webview, app_cache and app_database directories;
        // getDir creates each one when it is missing, so the exists checks pass and each directory
        // is removed along with its contents.
        File filecache = new File(context.getCacheDir().getAbsolutePath());
        Log.debug(AppConstants.defaultError, "CacheDir path=" + context.getCacheDir().getAbsolutePath());
        File fileWebviewCache = new File(context.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath());
        Log.debug(AppConstants.defaultError, "webviewCacheDir path=" + context.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath());

        File cacheCache = new File(context.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());
        Log.debug(AppConstants.defaultError, "webviewCacheDir path=" + context.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());

        File databasesCache = new File(context.getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        Log.debug(AppConstants.defaultError, "webviewCacheDir path=" + context.getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        if (fileWebviewCache.exists()) {
            deleteFileOrDir(fileWebviewCache);
        }
        if (filecache.exists()) {
            deleteFileOrDir(filecache);
        }
        if (cacheCache.exists()) {
            deleteFileOrDir(cacheCache);
        }

        if (databasesCache.exists()) {
            deleteFileOrDir(databasesCache);
        }


    }

    /**
     * 获取当前本地ip
     */
    public static String getLocalIpAddress() {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first IPv4
            // address that is not loopback, in dotted form; when several interfaces are up, the
            // choice depends on that order. Null when none is found or the listing fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.error(ex);
        }
        return null;
    }

    public static JSONObject parseJsonObject(String str) {
        JSONObject jsonObject = null;
        try {
            // Unlike parseJson, a parse error is ignored without logging; null, empty and
            // malformed input all give null.
            if (null != str && !"".equals(str)) {
                jsonObject = new JSONObject(str);
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * 打开自启动管理界面
     */
    public static void openAutoStartSettings(Context context) {

        // Opens a maker-specific auto-start screen chosen by a case-insensitive match on
        // Build.MANUFACTURER, given either as an explicit component or, for one maker, as an
        // action string. Unknown makers get this app's details screen on releases above KitKat; on
        // older ones the intent has neither action nor component, so startActivity fails into the
        // catch.
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.debug("sample_user", "******************当前手机型号为："+Build.MANUFACTURER);
            ComponentName componentName = null;
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                componentName = new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Letv")) {
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                componentName = new ComponentName("com.samsung.android.sm_cn",
                            "com.samsung.android.sm.ui.ram.AutoRunActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                componentName =new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                componentName=ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
                componentName=ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                componentName=ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("ulong")) {
                componentName = new ComponentName("com.yulong.android.coolsafe",
                        ".ui.activity.autorun.AutoRunListActivity");
            } else {
                // 其他机型跳转应用详情界面
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                }
            }
            // componentName stays null in the action-based and fallback branches, so
            // setComponent(null) leaves those intents implicit.
            intent.setComponent(componentName);
            context.startActivity(intent);
        }catch(Exception e){ //抛出异常就直接打开设置页面
            // Any failure, such as a component missing on this device, falls back to the general
            // settings screen.
            intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * 获取当前手机厂商
     *
     * @return 当前手机厂商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 得到互联网国际移动用户识别码
     * <p/>
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     */
    @SuppressLint("MissingPermission")
    public static String getSubscriberId2(Context context) {
        String subscriberId = "";
        // Without READ_PHONE_STATE, checked on the application instance, the result is an empty
        // string and telephony is not queried; with it, the value comes straight from
        // getSubscriberId.
        if(RTUtils.hasPermission(MyApplication.instance, Manifest.permission.READ_PHONE_STATE)){
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId=telephonyManager.getSubscriberId();
        }
        return subscriberId;
    }

    /**
     * 获取手机MAC地址
     *
     * @return 手机MAC地址,格式形如AA:BB:CC:DD:EE:FF
     */
    public static String getMacAddress() {
        try {
            // Looks only at the interface named wlan0 and formats its hardware address as
            // upper-case hex pairs joined by colons, so the bytes 0A and FF give 0A:FF. An
            // interface without an address gives "", while no wlan0 or any exception gives the
            // fixed 02:00:00:00:00:00.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }


    public static void requestAppPermissions(){
        // Asks in one batch for every permission listed in the app_permissions array resource,
        // with the prompt shown over the current activity from appController; the results go to
        // PermissionResultHandler.
        new RTPermission.Builder()
                .permissions(MyApplication.instance.getResources().getStringArray(com.ralreno.oncon.R.array.app_permissions))
                .start(MyApplication.instance.appController.currentActivity(), new PermissionResultHandler());
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // context must be an Activity, since it is cast. A navigation bar is assumed only when the
        // force_fsg_nav_bar global setting is 0 or absent and the real display size exceeds the
        // usable size in either dimension, because an on-screen bar takes its space out of the
        // usable size.
        boolean hasNavigationBar = false;
        boolean isPortrait =
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Activity activity = (Activity) context;
        if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) == 0) {
            // 比较真实尺寸与可用尺寸，判断是否存在NavigationBar
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            hasNavigationBar = realMetrics.widthPixels - metrics.widthPixels > 0
                    || realMetrics.heightPixels - metrics.heightPixels > 0;
        }
        int result = 0;
        if (hasNavigationBar) {
            String id;
            if(isPortrait){
                id="navigation_bar_height";
            }else{
                id="navigation_bar_height_landscape";
            }
            try {
                int resourceId = context.getResources().getIdentifier(id, "dimen", "android");
                if (resourceId > 0) {
                    // The system dimension is scaled by the system density over the app's density,
                    // which undoes any density override in the app's resources: 126 px with
                    // densities 3.0 and 2.75 gives round(137.45) = 137. With equal densities the
                    // value is unchanged.
                    float density1 = Resources.getSystem().getDisplayMetrics().density;
                    float density2 = context.getResources().getDisplayMetrics().density;
                    result = Math.round(context.getResources().getDimensionPixelSize(resourceId)
                            * density1 / density2);
                }
            } catch (Resources.NotFoundException ex) {
            }
        }
        // 0 when no bar is detected or the dimension is missing.
        return result;
    }

    /**
     * 获取字符串 UTF-8 编码的长度
     *
     * @param myStr 要获取长度的字符串
     * @return utf-8编码下的字符串长度
     */
    public static int getUtf8Length(String myStr) {
        int ret = 0;
        try {
        	// Counts bytes, not characters: "a中" gives 1 + 3 = 4; null and empty give 0.
        	if(isEmptyString(myStr)){
        		return 0;
        	}
            ret = myStr.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return ret;
    }

    /**
     * 提取英文字母和汉字
     */
    public static String extractLetters(String str){
        if(TextUtils.isEmpty(str))
            return null;
        StringBuilder sb = new StringBuilder();
        // Keeps only runs of ASCII letters and CJK ideographs, dropping digits, spaces and
        // punctuation, so "a1中 b!" gives "a中b". Empty or null input returns null, while input with
        // no letters gives an empty string.
        String regEx = "([a-zA-Z\\u4e00-\\u9fa5\\uf900-\\ufa2d]+)";
        Pattern   pa   =  Pattern.compile(regEx);
        Matcher   ma   =  pa.matcher(str);
        while (ma.find()) {
            sb.append(ma.group(0));
        }
        return sb.toString();
    }


    /**
     * 通讯录排序用的索引字母：sort_key 的首字母大写，不是字母时为 "#"
     */
    public static String getSortIndex(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            return "#";
        }
        // Upper-casing in Locale.ENGLISH keeps the result independent of the device locale; "bob"
        // gives B and "1x" gives #.
        String first = sortKey.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first.matches("[A-Z]") ? first : "#";
    }

    /**
     * 跳转到当前ROM的权限管理界面
     */
    public static boolean openPermissionSettings(Context context) {
        // Picks the permission screen by the ordinal of RomType.current, so reordering that enum
        // changes which case runs. Returns false when the ordinal has no case or when starting the
        // chosen screen fails; in both situations the general settings screen opens instead.
        boolean result = true;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packgeName = context.getPackageName();
        // 按检测到的ROM类型的序号适配
        switch (RomType.current.ordinal()) {
            case 0: {
                BufferedReader input = null;
                Process process = null;
                String line = null;
                try {
                    // Reads one line of a system property through the getprop command to tell ROM
                    // versions apart; an IOException leaves line null, which falls through to the
                    // app details screen.
                    process = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
                    input = new BufferedReader(new InputStreamReader(process.getInputStream()),
                            1024);
                    line = input.readLine();
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    line = null;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                if ("V6".equals(line) || "V7".equals(line)) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", context.getPackageName());
                } else if ("V8".equals(line) || "V9".equals(line)) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", context.getPackageName());
                } else {
                    // getAppDetailsIntent replaces the intent built so far and brings its own
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent = getAppDetailsIntent(packgeName);
                }
                break;
            }

            case 1: {
                //针对魅族的适配
                intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", packgeName);
                break;
            }

            case 2: {
                //针对华为的适配
                intent.putExtra("packageName", packgeName);
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                break;
            }

            case 3: {
                // 针对Oppo手机的适配
                intent.putExtra("packageName", packgeName);
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"));
                break;
            }
            case 5:
            case 14: {
                intent = getAppDetailsIntent(packgeName);
                break;
            }
            case 6: {
                // 针对乐视手机的适配
                intent.putExtra("packageName", packgeName);
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
                break;
            }
            case 15: {
                // 针对索尼手机的适配
                intent.putExtra("packageName", packgeName);
                intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
                break;
            }
            case 17: {
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("packageName", packgeName);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
                break;
            }
            default: {
                intent.setAction(Settings.ACTION_SETTINGS);
                Log.info(AppConstants.defaultError, "没有适配该机型, 跳转普通设置界面");
                result = false;
                break;
            }
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            // A new Intent is created, so the flag that lets a non-Activity context start it is
            // set again.
            intent = new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.info(AppConstants.defaultError, "无法跳转权限界面, 开始跳转普通设置界面");
        }
        return result;
    }

    /**
     * 当前设备的展示方向，判断是否为横屏
     */
    public static boolean isLandscape(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE ));
        // Rotation is relative to the display's natural orientation, so 90 and 270 degrees count
        // as landscape; on a device whose natural orientation is landscape the result is the
        // reverse of what the screen shows.
        int rotation = windowManager.getDefaultDisplay().getRotation();

        if(rotation==Surface.ROTATION_0 || rotation==Surface.ROTATION_180)
        {
            return false;
        }
        else
        {
            return true;
        }
    }


    /**
     * Makes sure dir exists as a directory, creating missing parents; throws IOException if the
     * path is an existing file or mkdirs fails.
     */
    public static void ensureDirectory(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {

                throw new IOException("File " + dir

                        + " is not directory!");

            }

        } else {

            boolean result = dir.mkdirs();

            if (!result) {

                throw new IOException(String.format(

                        "Directory %s can't be created",

                        dir.getAbsolutePath()));

            }

        }
    }
    public static String getEmuiVersion() {
        String emuiVersion = "";
        // Reads the vendor version property through getSystemProperty; an absent or empty value
        // gives "", so callers never see null.
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""))) {
            emuiVersion = getSystemProperty("ro.build.version.emui", "");
        }
        return emuiVersion;
    }
    /**
     * Great-circle distance in metres by the haversine formula on a sphere of radius 6378137 m,
     * taking longitude before latitude. Along one meridian, one degree of latitude gives
     * 2·R·asin(sin(0.5°)) = R·π/180 ≈ 111319.4908 m.
     */
    public static double distance(double long1, double lat1, double long2,double lat2) {
        double a,b,R;
        R = 6378137; // 地球半径
        lat1 = toRadians(lat1);
        lat2 = toRadians(lat2);
        a = lat1 - lat2;
        b=  toRadians(long1)-toRadians(long2);
        double d;
        double sa2,sb2;
        sa2 = Math.sin(a/2.0);
        sb2 = Math.sin(b/2.0);
        d= 2* R* Math.asin(Math.sqrt(sa2* sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2* sb2));
        //这里只精确到小数点4位，防止计算的误差多显示了小数点后面好多位
        //乘以10000，取整，再除以10000相当于保留小数点后四位精确度
        d=Math.round(d*10000)/10000.0;

        return d;
    }

    public static double toRadians(double d) {
        // Degrees times π/180, so 180 gives π; the same formula as degreesToRadians.
        return d * Math.PI / 180;
    }
    public static String getJsonString(JSONObject jsonObject, String key) {
        String valueString = null;
        try {

            // Unlike getString(JSONObject, String), a missing key throws inside and yields null,
            // logged, rather than an empty string; non-string values are converted to text by
            // getString.
            if (null != jsonObject && !"".equals(key)) {
                valueString = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return valueString;
    }


    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        // With no app able to handle mailto: installed, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    public static <T> T requireNonNull(T obj, String message) {
        // Returns obj unchanged so the check can sit inline in an assignment; throws
        // NullPointerException with message when obj is null.
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static String getAppVersionName(Context context) {
        // "" when the package manager cannot find this app's own package.
        try {
            String pkName = context.getPackageName();
            String versionName = context.getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(e);
            return "";
        }
    }
    public static int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static String getOpenUdid() {
        // Returns the value held by OpenUdidManager only once its initialized flag is set, and an
        // empty string before that.
        boolean initialised = OpenUdidManager.initialized;
        if (initialised) {
            if (!initialised) {
                Log.debug("OpenUDID", "Initialisation isn't done");
            }
            return OpenUdidManager.openUdid;
        }
        return "";
    }

    /**
     * Serialises ser into a private file in the app's files directory, replacing any earlier
     * content, and returns true only after writeObject and flush succeed. Failures are logged at
     * debug level and give false; the finally block closes both streams and ignores errors,
     * including those from a stream that was never opened.
     */
    public static boolean saveObject(Serializable ser, String file,
                                     Application context) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            Log.debug(AppConstants.defaultError, e.getMessage());
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 创建到设置应用详情的intent
     *
     * @return intent
     */
    public static Intent getAppDetailsIntent(String packgeName) {
        // Opens this package's system app-details screen; FLAG_ACTIVITY_NEW_TASK lets it start
        // from a non-Activity context.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + packgeName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    }

    public static Dialog showTipDialog(Context context, int tipResId,
                                       int posResId, int negResId, boolean canCancel,
                                       ConfirmCallback callback) {
        // Shows a rounded dialog centred on screen and 80% of the screen width wide, 864 px on a
        // 1080 px screen. Passing -1 for any resource id hides that view; clicks go to
        // DialogPositiveListener or DialogNegativeListener with the dialog and callback. The
        // dialog is already showing when it is returned.
        Dialog dialog = new Dialog(context, com.ralreno.oncon.R.style.dialog_style_round);
        dialog.setContentView(com.ralreno.oncon.R.layout.tip_dialog);
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = (int) (dm.widthPixels * 0.8);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(params);
        TextView textViewTip = (TextView) mWindow
                .findViewById(com.ralreno.oncon.R.id.dialog_tip);
        TextView textViewPositive = (TextView) mWindow
                .findViewById(com.ralreno.oncon.R.id.dialog_positive);
        TextView textViewNegative = (TextView) mWindow
                .findViewById(com.ralreno.oncon.R.id.dialog_negative);
        if (tipResId != -1) {
            textViewTip.setText(tipResId);
        } else {
            textViewTip.setVisibility(View.GONE);
        }
        if (posResId != -1) {
            textViewPositive.setText(posResId);
            textViewPositive.setOnClickListener(new DialogPositiveListener(dialog, callback));
        } else {
            textViewPositive.setVisibility(View.GONE);
        }
        if (negResId != -1) {
            textViewNegative.setText(negResId);
            textViewNegative.setOnClickListener(new DialogNegativeListener(dialog, callback));
        } else {
            textViewNegative.setVisibility(View.GONE);
        }
        dialog.setCancelable(canCancel);
        dialog.show();
        return dialog;
    }

    public static boolean isEmptyMap(Map map){
    	// Takes a raw Map, so any map type is accepted; null or size 0 counts as empty.
    	return null == map || map.size() == 0;
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest in place. A plain file is simply deleted, and a null dir counts as success.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
            	for (String child : children) {
            		if (!deleteRecursively(new File(dir, child))) {
            			return false;
					}
            	}
            }
        }
        return dir == null || dir.delete();
    }

    // 压缩图片（最长边缩放到600像素）并写入文件
    public static File compressBitmapToFile(Bitmap bitmap, String path,
                                            String fileName) {
        // Scales the bitmap so its longer side becomes 600 px, enlarging small images too:
        // 1200x900 becomes 600x450 and 300x200 becomes 600x400. The result is encoded as JPEG at
        // quality 70, then again at lower qualities while it exceeds 204800 bytes (200 KB).
        File file = null;
        FileOutputStream outStream = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float maxLength = 600;
        float scaleWidth = (width > height) ? (maxLength / width) : (maxLength / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 70;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        int size = os.size();
        // Each pass encodes at the current quality and then lowers it by 10, so the qualities
        // tried are 70 again, then 60 and so on down to 10; the loop ends once quality reaches 0,
        // and the output may still be larger than 200 KB.
        while (size > 1024 * 200 && quality != 0) {
            if (quality < 0) {
                quality = 0;
            }
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            size = os.size();
            quality = quality - 10;
        }
        byte[] byteArray = os.toByteArray();

        // Any existing file with that name is deleted first; the File is returned even if writing
        // failed, so its existence or length is the only sign of success.
        file = new File(path, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            outStream = new FileOutputStream(file);
            outStream.write(byteArray);
            outStream.flush();
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            closeQuietly(null, outStream);
        }

        return file;
    }
    public static void checkArgument(boolean expression, String errorMessage) {
        // Throws IllegalArgumentException with errorMessage when expression is false, and returns
        // normally otherwise.
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }



    public static byte[] encryptPayload(String customer, String timestamp, String username, String publicKey) {

        // Joins the three values with commas, for example c1,123,u1, encodes them with the
        // platform default charset and encrypts the bytes through RsaUtils with publicKey; any
        // failure gives null.
        String customerAndUserNameInfo = customer + "," + timestamp + "," + username;
        try {
            return RsaUtils.encryptWithPublicKey(customerAndUserNameInfo.getBytes(), publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 判断intent是否是来自外部的切换按钮
     */
    public static boolean isSwitchTrackIntent(Intent intent) {
        // True only for an intent whose action is exactly SWITCH_TRACK; null intents and null
        // actions give false.
        if (intent != null && (intent.getAction() != null) && intent.getAction().equals("SWITCH_TRACK")) {
            return true;
        }
        return false;
    }

    /**
     * 压缩一个文件及一个目录
     *
     * @param out       zip流
     * @param srcFile   要压缩的文件或目录
     * @param rootpath 路径
     */
    public static void addFileToZip(ZipOutputStream out, File srcFile,
                                    String rootpath) throws IOException {
        // Directories add no entry of their own, so an empty directory leaves nothing in the
        // archive; files are stored as rootpath plus name, and each level of recursion extends
        // rootpath with the directory name and a slash. A file that fails to read is printed and
        // skipped, and the rest of the tree is still added.
        byte[] buf = new byte[4096];
        // 判断当前是目录还是文件
        if (srcFile.isDirectory()) {
            File[] files = srcFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 目录下的文件递归处理
                addFileToZip(out, files[i], rootpath + srcFile.getName() + "/");
            }
        } else {
            FileInputStream in = null;
            try {
                int len;
                // 文件的时候
                in = new FileInputStream(srcFile);
                // 将文件写入zip内，即将文件进行打包
                out.putNextEntry(new ZipEntry(rootpath + srcFile.getName()));
                // 写字节流
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public static void closeQuietly(InputStream inputStream, OutputStream outputStream) {
        // Either stream may be null; an IOException while closing is logged rather than thrown.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }

        } catch (IOException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * 清除webview缓存
     * */
    public static void clearWebCookies()
    {
        // Uses the imported CookieManager from the smtt SDK rather than the platform one: session
        // cookies and then all cookies are removed, and cookie acceptance is switched back on
        // afterwards.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
    }

    public static String getStringById(int id){
        // Resolves through the application instance, so the string follows the application's
        // configuration rather than that of any activity.
        return MyApplication.instance.getString(id);
    }
    public static void startCameraActivity(Context context, Intent intent) {
        // Calls ErrorReporter.report with 250045 before asking for the camera, so the report is
        // made even when permission is later denied.
        ErrorReporter.report(MyApplication.instance, 250045, null, null);

        requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                // The target class is set only after CAMERA is granted, so the caller's intent can
                // carry extras but always opens CaptureActivity; a denial does nothing.
                intent.setClass(context, CaptureActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onDenied(String[] permission) {

            }
        }, Manifest.permission.CAMERA);

    }

    public static void requestPermission(final PermissionCallback callback, String permission) {
        // If the permission is already held, the callback runs synchronously on the calling thread
        // before this method returns; otherwise the prompt is shown over the current activity and
        // the callback runs later from RTPermission's listener.
        if (RTUtils.hasPermission(MyApplication.instance, permission)) {
            if (callback != null) {
                callback.onPermissionGranted(new String[]{permission});
            }
            return;
        }

        new RTPermission.Builder()
                .permissions(permission)
                .start(MyApplication.instance.appController.currentActivity(), new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        if (callback != null) {
                            callback.onPermissionGranted(permissions);
                        }
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                        // callback.onDenied is reached only when the denied array is non-empty; a
                        // null or empty array reports nothing to the callback.
                        if (permissions != null && permissions.length != 0) {
                            int n = 1;
                            StringBuffer tipStr = new StringBuffer();
                            for (String permission : permissions) {
                                if (Manifest.permission.CAMERA.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_camera))
                                            .append("\n");
                                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_location))
                                            .append("\n");
                                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.rationale_sdcard))
                                            .append("\n");
                                }else if(Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.rationale_phone))
                                            .append("\n");
                                }else if(Manifest.permission.RECORD_AUDIO.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_audio))
                                            .append("\n");
                                }else if(Manifest.permission.CALL_PHONE.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_phone))
                                            .append("\n");
                                }
                                n++;
                            }

                            if (callback != null) {
                                callback.onDenied(permissions);
                            }
                        }
                    }
                });
    }

    public static Serializable loadObject(String file, Application context) {
        // Returns null at once when the file is missing. Otherwise the object is deserialised; any
        // failure yields null, and an InvalidClassException, raised when the stored class no
        // longer matches, also deletes the file, so later calls return null at the existence
        // check.
        if (!context.getFileStreamPath(file).exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            if (e instanceof InvalidClassException) {
                context.getFileStreamPath(file).delete();
            }

        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return null;
    }
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray jsonArray = null;
        try {

            // A missing key or a value that is not an array throws inside, is logged and yields
            // null.
            if (null != jsonObject && !"".equals(key)) {
                jsonArray = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return jsonArray;
    }


    /**
     * 删除比指定时间更早的本地文件
     *
     * @return 删除的文件数
     */
    public static int deleteOlderThan(File dir, long millis) {
        // millis is an absolute time in the epoch milliseconds that lastModified uses, such as now
        // minus seven days, not an age. Subdirectories are cleaned first, then each entry older
        // than millis is deleted; a directory is removed only if it has become empty, and both
        // files and directories add to the count.
        int deletedCount = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        deletedCount += deleteOlderThan(file, millis);
                    }
                    if (file.lastModified() < millis) {
                        if (file.delete()) {
                            deletedCount++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedCount;
    }

    /**
     * 圆形头像的图片加载配置
     */
    public static RequestOptions circleRequestOptions() {
        // Builds the defaultRequestOptions settings with a CircleCrop transformation added, as a
        // new instance on each call.
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .centerCrop()
                .transform(new CircleCrop())
                .placeholder(com.ralreno.oncon.R.drawable.m_default_avatar)
                .error(com.ralreno.oncon.R.drawable.m_default_avatar);
        return requestOptions;

    }

    /**
     * 通过反射获取系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Calls the hidden static SystemProperties.get(key, default) by reflection; the
            // receiver passed to invoke is ignored for a static method. Any failure, such as the
            // class being unavailable, returns defaultValue.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            return (String)method.invoke(clz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String gunzipToString(byte[] binaryData) 
    {
    	// Inflates gzip data in memory 256 bytes at a time and decodes the result with the
    	// platform default charset. An IOException, such as non-gzip input, is printed and
    	// whatever was inflated before it is returned, possibly an empty string.
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	ByteArrayInputStream is = new ByteArrayInputStream(binaryData);
    	GZIPInputStream ungzipStream = null;
    	byte[] buffer = new byte[256];
    	int readLen = 0;
		try 
		{
			ungzipStream = new GZIPInputStream(is);
			while ( (readLen = ungzipStream.read(buffer) ) >= 0) 
			{
				os.write(buffer, 0, readLen);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return new String(os.toByteArray());
    }

    /**
     * 删除指定目录下的指定后缀的文件
     */
    public static void deleteFilesWithSuffix(File file, String suffix) 
    {
        // Walks the tree under file and deletes plain files whose name ends with suffix;
        // directories are kept even when emptied, and the suffix check is case-sensitive.
        if (file == null || !file.exists()) 
        {
            return;
        } 
        else 
        {
            if (file.isFile()) 
            {
            	if (file.getName().endsWith(suffix)) 
            	{
            		file.delete();
				}
            }
            else if (file.isDirectory()) 
            {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) 
                {
                	deleteFilesWithSuffix(files[i], suffix);
                }
            }
        }
    }

    public static void deleteFileOrDir(File file) {
        // Deletes children depth-first and then file itself, ignoring failed deletes; a path that
        // does not exist is only logged.
        Log.info(AppConstants.defaultError, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFileOrDir(files[i]);
                }
            }
            file.delete();
        } else {
            Log.debug(AppConstants.defaultError, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * 格式化停留时长
     */
    public static String formatDuration(int duration) {
        StringBuilder builder = new StringBuilder();
        // Durations up to and including 60 seconds print as N", so 60 gives 60"; longer ones print
        // as minutes' seconds" without zero padding, so 125 gives 2'5".
        if (duration <= 60) {
            builder.append(duration);
            builder.append("\"");

        } else {
            int m = duration / 60;
            int s = duration % 60;
            builder.append(m);
            builder.append("'");
            builder.append(s);
            builder.append("\"");
        }

        return builder.toString();
    }

    /**
     * 拨打电话
     */
    public static void dialNumber(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE permission
        // is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + phoneNumber)));
    }

    public static String toHalfWidth(String QJstr) {
        // Converts full-width characters to their ASCII forms: the ideographic space U+3000
        // (12288) becomes a normal space, and U+FF01..U+FF5E (65281..65374) move down by 65248, so
        // full-width Ａ (65313) becomes A (65). Everything else is copied unchanged; a null string
        // throws.
        char[] c = QJstr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 将字节数组转换为16进制字符串
     */
    public static String bytesToHex(byte[] bytes){
        // Writes each byte as two lowercase hex digits: negative bytes are lifted by 256 and
        // values below 16 get a leading zero, so the bytes 15 and -1 give 0fff.
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject jsonObject1 = null;
        try {

            // A null jsonObject, a null or empty key, and a missing or non-object value all yield
            // null; only the JSON exception is logged.
            if (null != jsonObject && null != key && !"".equals(key)) {
                jsonObject1 = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
        return jsonObject1;
    }

    /**
     * 解压缩功能.
     * 将zipFile文件解压到folderPath目录下，单个条目失败时继续处理其余条目.
     */
    public static boolean unzipFile(String zipFile, String folderPath)
    {
        // Extracts every entry of zipFile under folderPath, creating that folder first. A failed
        // entry, including one whose path would leave folderPath, sets the result to false but
        // does not stop the loop; a zip that cannot be opened also gives false.
        ZipFile zfile = null;
        boolean result = true;


        try {
            zfile = new ZipFile(zipFile);

            Enumeration zList = zfile.entries();
            byte[] buf = new byte[1024];

            File fileFolder = new File(folderPath);
            fileFolder.mkdirs();

            while (zList.hasMoreElements()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    ZipEntry ze = (ZipEntry) zList.nextElement();

                    //验证解压路径的安全性
                    String zeName = ze.getName();
                    // An entry is refused when its name contains ../ or its resolved path falls
                    // outside folderPath, as checked on canonical paths by isInsideFolder.
                    if(zeName.contains("../")
                            || !isInsideFolder(folderPath, folderPath + File.separator + zeName)){
                        throw new Exception("发现不安全的zip文件解压路径！");
                    }

                    if (ze.isDirectory())
                    {
                        String dirstr = folderPath + File.separator + ze.getName();
                        // Directory entries end with a slash, which is cut off before mkdirs: a/b/
                        // gives folderPath/a/b.
                        dirstr = dirstr.substring(0,dirstr.length() -1);
                        File f = new File(dirstr);
                        f.mkdirs();
                        continue;
                    }

                    // Parent folders are created for both backslash and slash separators, each
                    // checked again with isInsideFolder, so a/b.txt creates folderPath/a before
                    // the file is opened.
                    int location = zeName.lastIndexOf("\\");
                    if(location != -1){
                        String parentDir = folderPath + File.separator + zeName.substring(0, location);
                        if(!isInsideFolder(folderPath, parentDir)){
                            throw new Exception("发现不安全的zip文件解压路径！");
                        }
                        new File(parentDir).mkdirs();
                    }
                    location = zeName.lastIndexOf("/");
                    if(location != -1){
                        String parentDir = folderPath + File.separator + zeName.substring(0, location);
                        if(!isInsideFolder(folderPath, parentDir)){
                            throw new Exception("发现不安全的zip文件解压路径！");
                        }
                        new File(parentDir).mkdirs();
                    }

                    // The entry is streamed in 1024-byte chunks into a file under folderPath,
                    // replacing any existing file; the finally block closes both streams whatever
                    // happened.
                    File realFile = new File(folderPath + File.separator + ze.getName());
                    in = zfile.getInputStream(ze);
                    out = new FileOutputStream(realFile);

                    int readLen = 0;
                    while ((readLen = in.read(buf)) != -1) {
                        out.write(buf, 0, readLen);
                    }
                    out.flush();
                } catch (Exception e) {
                    result = false;
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                    }
                }

            }
        } catch (IOException e) {
            result = false;
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            try {
                if (zfile != null) zfile.close();
            } catch (IOException e) {
            }
        }

        return result;
    }


    private static boolean isInsideFolder(String folderPath, String path) throws IOException {
        // Compares canonical paths, which resolve .. and symbolic links. The separator appended to
        // base stops a sibling that shares its prefix from passing: with base /data/out,
        // /data/out2/x is rejected and /data/out/x accepted.
        String base = new File(folderPath + File.separator).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * 获取Activity的状态栏高度
     */
    public static int getActivityStatusBarHeight(Activity context) {
        // Same lookup as getStatusBarHeight but taking an Activity; -1 when the dimension does not
        // exist.
        int statusBarHeight = -1;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    public static void requestPermissions(final PermissionCallback callback, String... permission) {
        // Unlike requestPermission there is no up-front check, so the request always goes through
        // RTPermission over the current activity, even for permissions already held;
        // onPermissionGranted runs only when all of them are granted.
        new RTPermission.Builder()
                .permissions(permission)
                .start(MyApplication.instance.appController.currentActivity(), new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        if (callback != null) {
                            callback.onPermissionGranted(permissions);
                        }
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                        if (permissions != null && permissions.length != 0) {
                            int n = 1;
                            StringBuffer tipStr = new StringBuffer();
                            for (String permission : permissions) {
                                if (Manifest.permission.CAMERA.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_camera))
                                            .append("\n");
                                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_location))
                                            .append("\n");
                                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.rationale_sdcard))
                                            .append("\n");
                                }else if(Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.rationale_phone))
                                            .append("\n");
                                }else if(Manifest.permission.RECORD_AUDIO.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_audio))
                                            .append("\n");
                                }else if(Manifest.permission.CALL_PHONE.equals(permission)) {
                                    tipStr.append(n + ".")
                                            .append(MyApplication.instance.getString(com.ralreno.oncon.R.string.permission_phone))
                                            .append("\n");
                                }
                                n++;
                            }

                            if (callback != null) {
                                callback.onDenied(permissions);
                            }
                        }
                    }
                });
    }

    public static String bundleToString(Bundle bundle) {
        // Formats as Bundle { key=value, key=value }, or Bundle {} when empty. Nested bundles are
        // formatted recursively, a bundle that contains itself prints (this Bundle) instead of
        // recursing, and other values go through Log.objectToString.
        Iterator<String> iterator = bundle.keySet().iterator();
        if (! iterator.hasNext()) {
            return "Bundle {}";
        }

        StringBuilder sb = new StringBuilder(128);
        sb.append("Bundle { ");

        for (;;) {
            String key = iterator.next();
            Object value = bundle.get(key);
            sb.append(key);
            sb.append('=');
            if (value instanceof Bundle) {
                sb.append(value == bundle ?
                        "(this Bundle)" : bundleToString((Bundle) value));
            } else {
                sb.append(Log.objectToString(value));
            }
            if (!iterator.hasNext())
                return sb.append(" }").toString();
            sb.append(',').append(' ');
        }
    }

    public static String getMacFromInterface(NetworkInterface face) {

        try {
            // Same format as getMacAddress for any interface: upper-case hex pairs joined by
            // colons, "" without a hardware address and 02:00:00:00:00:00 on an exception.
            byte[] macBytes = face.getHardwareAddress();
            if (macBytes == null) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            for (byte b : macBytes) {
                sb.append(String.format("%02X:", b));
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取文件Uri，SDK 24及以上使用FileProvider
     */
    public static Uri getFileUri(Context context , File f){
        if(Build.VERSION.SDK_INT>=24){
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +
                    ".provider", f);
        }else {
            return Uri.fromFile(f);
        }
    }

    public static JSONArray getSimInfoList(Context context) throws Exception{

        // Discovers per-SIM getters on the runtime TelephonyManager class by reflection, calls
        // each for slot ids 0 to 9 and returns one JSON object per distinct SIM that is present.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class telephoneyManager = telephonyManager.getClass();

        List<MethodEntry> methomList = new ArrayList<MethodEntry>();
        Map<String, Integer> methodLookup = new HashMap<String, Integer>();

        // A getter qualifies when its name starts with get, it has a no-argument version, and
        // exactly one of an int or a long overload exists with the same return type; methodLookup
        // keeps each name from being examined twice, since getDeclaredMethods lists overloads
        // separately.
        for (Method method : telephoneyManager.getDeclaredMethods()) {
            String methodName = method.getName();
            if (!methodName.startsWith("get")) {
                continue;
            }

            if (null != methodLookup.get(methodName)) {
                continue;
            }
            methodLookup.put(methodName, 0);

            Method param0Accessor = null;
            try {
                param0Accessor = telephoneyManager.getDeclaredMethod(methodName);
            } catch (Exception e) {
            }
            Method paramIntAccessor = null;
            try {
                paramIntAccessor = telephoneyManager.getDeclaredMethod(methodName, Integer.TYPE);
            } catch (Exception e) {
            }
            Method paramLongAccessor = null;
            try {
                paramLongAccessor = telephoneyManager.getDeclaredMethod(methodName, Long.TYPE);
            } catch (Exception e) {
            }

            // 需要无参版本，并且恰好有int或long参数版本中的一个
            if (param0Accessor == null || !((paramIntAccessor == null && paramLongAccessor != null) || (paramIntAccessor != null && paramLongAccessor == null))) {
                continue;
            }

            Class<?> methodReturnType = param0Accessor.getReturnType();
            Class<?> paramIntReturnType = null;
            if (paramIntAccessor != null) {
                paramIntReturnType = paramIntAccessor.getReturnType();
            }
            Class<?> paramLongReturnType = null;
            if (paramLongAccessor != null) {
                paramLongReturnType = paramLongAccessor.getReturnType();
            }

            if ((paramIntAccessor == null && methodReturnType != paramLongReturnType) ||
                    (paramIntAccessor != null && methodReturnType != paramIntReturnType)) {
                continue;
            }

            // paramKind 0 means the slot id is passed as an int, 1 as a long.
            int paramKind = 0;
            if (paramIntAccessor == null) {
                paramKind = 1;
            }
            methomList.add(new MethodEntry(methodName, paramKind, methodReturnType));
        }

        methodLookup.clear();
        methodLookup = null;


        JSONArray simlist=new JSONArray();
        // Each qualifying getter is called with the slot id; one that throws is skipped, and the
        // rest are stored under the name without get, so getSimState becomes SimState.
        for (int slotId = 0; slotId < 10; slotId++) {
            JSONObject simobj =new JSONObject();
            for (MethodEntry me : methomList) {
                Method method;
                Object[] values;

                switch (me.paramKind) {
                    case 0:
                        method = telephoneyManager.getDeclaredMethod(me.methodName, Integer.TYPE);
                        values = new Object[]{Integer.valueOf(slotId)};
                        break;
                    default:
                        method = telephoneyManager.getDeclaredMethod(me.methodName, Long.TYPE);
                        values = new Object[]{new Long(slotId)};
                        break;
                }

                if (!method.isAccessible()) {
                    // setAccessible lets hidden or non-public overloads be called.
                    method.setAccessible(true);
                }

                Object value;
                try {
                    value = method.invoke(telephonyManager, values);
                } catch (Exception e) {
                    continue;
                }

                simobj.put(me.methodName.substring(3), value);
            }
            // 判断sim卡状态如果无sim卡，不加入列表
            if(simobj.optInt("SimState") != TelephonyManager.SIM_STATE_ABSENT
                    && simobj.optInt("SimState") != TelephonyManager.SIM_STATE_UNKNOWN){
                // Slots whose SimState is absent, unknown or missing (optInt gives 0, the value of
                // SIM_STATE_UNKNOWN) are skipped; a remaining slot is added only with a non-empty
                // SubscriberId not already in the list, so the same SIM reported for several slot
                // ids appears once.
                String SubscriberId = simobj.optString("SubscriberId");
                if(SubscriberId != null && SubscriberId.length() != 0){
                    boolean needAdd = true;
                    for(int i = 0 ; i < simlist.length() ;i ++){
                        JSONObject item = simlist.optJSONObject(i);
                        if(item == null){
                            continue;
                        }else{
                            String id = item.optString("SubscriberId");
                            if(SubscriberId.equals(id)){
                                needAdd = false;
                            }
                        }
                    }
                    if(needAdd){
                        simlist.put(simobj);
                    }
                }

            }
        }

        return simlist;
    }

    /**
     * Holds the getter name and how its slot id is passed, as chosen in getSimInfoList.
     */
    public static class MethodEntry {
        public String methodName;
        public int paramKind;
        public MethodEntry(String theMethodName, int theParamKind, Class<?> methodReturnType) {
            methodName = theMethodName;
            paramKind = theParamKind;
        }
    }

    public static boolean deleteLocalFile(String file, Application context) {
        boolean success = false;
        // Deletes a file from the app's private files directory; false when it does not exist or
        // the deletion fails.
        if(context.getFileStreamPath(file).exists()){
            success = context.getFileStreamPath(file).delete();
        }

        return success;
    }

    /**
     * 根据中文返回首字母
     */
    public static String getFirstLetterIndex(String word) {
    	
    	// Null or blank words give #. Otherwise the first non-blank character goes through
    	// PinyinUtils.toPinyin, and if the whole result is ASCII letters it is returned
    	// upper-cased in full, not cut to one letter; anything else gives #.
    	if(word == null){
    		
    		return "#";
    	}
    	if (word.trim().length() == 0) {
			
    		return "#";
			
		}
        char tag1 = word.trim().substring(0, 1).charAt(0);
        String pyStr=PinyinUtils.toPinyin(String.valueOf(tag1));

        if (StringBuildUtils.matches("^[A-Za-z]+$",pyStr)) {
            return pyStr.toUpperCase();
        }
        return "#";
    }


    /**
     * 格式化输出intent
     */
    public static String intentToString(Intent intent) {
        // Builds a one-line summary in the style Intent { act=... cat=[...] dat=... }, adding only
        // the parts that are set; first records whether a part was already written, so a single
        // space separates parts and none comes first.
        StringBuilder b = new StringBuilder(128);

        b.append("Intent { ");

        boolean first = true;
        String action = intent.getAction();
        if (action != null) {
            b.append("act=").append(action);
            first = false;
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("cat=[");
            boolean first2 = true;
            for (String category : categories) {
                if (!first2) {
                    b.append(',');
                }
                first2 = false;
                b.append(category);
            }
            b.append("]");
        }
        Uri data = intent.getData();
        if (data != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("dat=").append(data);
        }
        String type = intent.getType();
        if (type != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("typ=").append(type);
        }
        int flags = intent.getFlags();
        if (flags != 0) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("flg=0x").append(Integer.toHexString(flags));
        }
        String publicSourceDir = intent.getPackage();
        if (publicSourceDir != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("pkg=").append(publicSourceDir);
        }
        ComponentName comp = intent.getComponent();
        if (comp != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("cmp=").append(comp.flattenToShortString());
        }
        Rect sourceBounds = intent.getSourceBounds();
        if (sourceBounds != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("bnds=").append(sourceBounds.toShortString());
        }
        if (Build.VERSION.SDK_INT >= 16) {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                if (!first) {
                    b.append(' ');
                }
                first = false;
                // Only the first ClipData item is shown, preferring HTML text, then plain text,
                // then a Uri, then a nested intent formatted recursively, and NULL when the item
                // has none of these.
                ClipData.Item item = clipData.getItemAt(0);
                if (item == null) {
                    b.append("ClipData.Item {}");
                } else {
                    b.append("ClipData.Item { ");
                    String htmlText = item.getHtmlText();
                    if (htmlText != null) {
                        b.append("H:").append(htmlText).append("}");
                    } else {
                        CharSequence text = item.getText();
                        if (text != null) {
                            b.append("T:").append(text).append("}");
                        } else {
                            Uri uri = item.getUri();
                            if (uri != null) {
                                b.append("U:").append(uri).append("}");
                            } else {
                                Intent intent2 = item.getIntent();
                                if (intent2 != null) {
                                    b.append("I:");
                                    b.append(intentToString(intent2));
                                    b.append("}");
                                } else {
                                    b.append("NULL");
                                    b.append("}");
                                }
                            }
                        }
                    }
                }
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (!first) {
                b.append(' ');
            }
            first = false;
            b.append("extras={");
            // Extras appear as extras={Bundle { ... }}, since bundleToString adds its own braces.
            b.append(bundleToString(extras));
            b.append('}');
        }
        if (android.os.Build.VERSION.SDK_INT >= 15) {
            Intent sel = intent.getSelector();
            if (sel != null) {
                if (!first) {
                    b.append(' ');
                }
                first = false;
                b.append("sel={");
                // A selector that is the intent itself prints (this Intent) instead of recursing.
                b.append(sel == intent ? "(this Intent)" : intentToString(sel));
                b.append("}");
            }
        }
        b.append(" }");

        return b.toString();
    }

    /**
     * 角度转化成弧度
     */
    public static double degreesToRadians(double degrees) {
        // Same formula as toRadians: 90 gives π/2.
        return degrees * Math.PI / 180;
    }
    public static String nullToEmpty(String myStr) {
        if (myStr == null)
            myStr = "";
        return myStr;
    }

    /** The typed text as a search key (trimmed, without quote, percent and backslash). */
    public static String toSearchKey(String text) {
        return com.ralreno.core.util.StringUtils.subString(text);
    }
}
