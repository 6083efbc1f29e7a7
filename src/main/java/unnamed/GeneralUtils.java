/*
 * Static helpers for HTTP posting, AES and RSA encryption with hex encoding, SharedPreferences
 * access, date and duration formatting, file and zip handling, and image sizing. On the network
 * path, postRequest or postRequestBytes gets a connection from createConnection and writes the
 * body. readResponseBody and readStreamToString then collect the reply, and failures come back as
 * an HttpResult with a negative code. HTTPS through createConnection needs the static
 * sslSocketFactory filled first, which getSslSocketFactory does from a bundled CA certificate;
 * openPostConnection calls it itself. The stored-key AES pair writes and reads a hex string of a
 * 16-byte IV followed by ciphertext, and the preference helpers share one file-naming rule with
 * buildFilePath, so the size check reads the same file they write.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.sdk.net.NetStateManager;
import com.ralreno.oncon.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeneralUtils {
    public static HashMap<String, String> valueCache;
    /**
     * Cache from bank number to bank name, filled once by getBankName; null means the resource has
     * not been parsed yet, and once set it is never reloaded or cleared here.
     */
    public static HashMap<String, String> bankNames;
    /**
     * Shared TLS factory: getSslSocketFactory sets it, and createConnection refuses HTTPS URLs
     * while it is still null.
     */
    public static SSLSocketFactory sslSocketFactory;

    /**
     * Reads the stream to its end into a growing array and decodes the whole result as UTF-8 only
     * at the end, so multibyte characters split across reads stay intact. An empty stream gives
     * "". The stream is left open for the caller to close.
     */
    @NonNull
    public static String readStreamToString(@NonNull InputStream inputStream, int bufferSize) throws IOException {
        int total = 0;
        int read = bufferSize;
        byte[] buffer = new byte[read];
        byte[] chunk = new byte[read];
        while ((read = inputStream.read(chunk)) != -1) {
            if (read <= 0) continue;
            // When the chunk fits in the free space it is copied straight in without reallocating.
            if (buffer.length - total >= read) {
                System.arraycopy(chunk, 0, buffer, total, read);
            } else {
                // Shift binds looser than plus, so capacity becomes (length + read) * 2. Example
                // with bufferSize 4: reads of 4 then 3 bytes; the second read finds 0 free bytes,
                // grows the array to (4 + 3) << 1 = 14 and copies both parts, leaving total at 7.
                byte[] grown = new byte[buffer.length + read << 1];
                System.arraycopy(buffer, 0, grown, 0, total);
                System.arraycopy(chunk, 0, grown, total, read);
                buffer = grown;
            }
            total += read;
        }
        String text = "";
        if (total == 0) return text;
        // Trims to the exact number of bytes read so the unused capacity at the end is not
        // decoded.
        byte[] content = new byte[total];
        if (0 <= total) {
            System.arraycopy(buffer, 0, content, 0, total);
        }
        text = new String(content, "UTF-8");
        return text;
    }

    /**
     * Hex form of 16 bytes drawn from a new SecureRandom made for each call.
     */
    @NonNull
    public static String generateRandomToken16() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        return HexUtils.toHexString(bytes);
    }

    /**
     * Same as generateRandomToken16 but with 128 random bytes, so the hex string is eight times as
     * long.
     */
    @NonNull
    public static String generateRandomToken128() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[128];
        secureRandom.nextBytes(bytes);
        return HexUtils.toHexString(bytes);
    }

    /**
     * Reads text through the legacy text ClipboardManager; returns null when the clipboard holds
     * no text, otherwise the text's string form.
     */
    @Nullable
    public static String getClipboardText(@NonNull Context context) {
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.getText() != null) {
            return clipboardManager.getText().toString();
        }
        return null;
    }

    /**
     * Splits a query string on "&" and then "=", URL-decoding each side into a Bundle. A pair
     * without "=" gets "" as its value, and only the second split piece is kept, so "a=b=c" stores
     * "b" under "a". A later duplicate key overwrites an earlier one.
     */
    @NonNull
    public static Bundle parseUrlParams(@Nullable String urlParams) {
        Bundle params = new Bundle();
        if (urlParams != null) {
            String[] pairs = urlParams.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                try {
                    params.putString(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Writes a zip archive at zipFilePath. A single file becomes one entry under its own name. For
     * a directory, each child is added at the archive root without the directory's name as a
     * prefix, and a null listing yields an empty archive.
     */
    public static void zipPath(@NonNull String sourcePath, @NonNull String zipFilePath) throws IOException {
        ZipOutputStream zipOutputStream = null;
        try {
            File zipFile = new File(zipFilePath);
            File sourceDir = new File(sourcePath);
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            if (sourceDir.isFile()) {
                addFileToZip(zipOutputStream, sourceDir, "");
            } else {
                File[] files = sourceDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        addFileToZip(zipOutputStream, files[i], "");
                    }
                }
            }
        } catch (Throwable th) {
            // failures are rethrown after the stream has been closed
            if (zipOutputStream != null) {
                // Closes on the failure path too, so the file handle is released before the
                // original exception is rethrown; a close error here is only printed.
                try {
                    zipOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            throw th;
        }
        // Closing the ZipOutputStream writes the archive's central directory, so the archive is
        // only complete after this call succeeds; close errors are printed, not rethrown.
        try {
            zipOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Current time as a 17-digit string from year down to milliseconds with no separators, in the
     * default locale and time zone.
     */
    @NonNull
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
    }

    /**
     * Replaces the clipboard contents with the given text through the legacy text
     * ClipboardManager.
     */
    public static void setClipboardText(@NonNull Context context, @NonNull String text) {
        ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Maps the day number from getDayOfWeekNumber, 1 for Sunday through 7 for Saturday, to one of
     * seven fixed strings; a value outside 1..7 would leave "".
     */
    @NonNull
    public static String getChineseWeekday() {
        String temp = "";
        switch (Integer.parseInt(GeneralUtils.getDayOfWeekNumber())) {
            case 1: {
                temp = "\u661f\u671f\u65e5";
                break;
            }
            case 2: {
                temp = "\u661f\u671f\u4e00";
                break;
            }
            case 3: {
                temp = "\u661f\u671f\u4e8c";
                break;
            }
            case 4: {
                temp = "\u661f\u671f\u4e09";
                break;
            }
            case 5: {
                temp = "\u661f\u671f\u56db";
                break;
            }
            case 6: {
                temp = "\u661f\u671f\u4e94";
                break;
            }
            case 7: {
                temp = "\u661f\u671f\u516d";
                break;
            }
        }
        return temp;
    }

    /**
     * Deflates the input in zlib format at the default level, pulling output in 1024-byte pieces
     * until the compressor reports finished. finish() must come before the loop so deflate flushes
     * all input. end() releases the Deflater's native memory once the bytes are copied out.
     */
    @NonNull
    public static byte[] compressBytes(@NonNull byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Deflater compress = new Deflater();
        compress.setInput(data);
        compress.finish();
        byte[] buf = new byte[1024];
        while (!compress.finished()) {
            bos.write(buf, 0, compress.deflate(buf));
        }
        byte[] retval = bos.toByteArray();
        compress.end();
        try {
            bos.close();
        } catch (IOException e) {
            HiLog.warn("StreamUtil", "closeStream(): Exception: close OutputStream error!");
        }
        return retval;
    }

    @NonNull
    public static HttpURLConnection openPostConnection(@Nullable String urlString, Context context) {
        if (TextUtils.isEmpty(urlString) || !urlString.startsWith("http://") && !urlString.startsWith("https://")) {
            throw new RuntimeException("\u975e\u6cd5url\u8bf7\u6c42");
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            // When NetStateManager reports a host and port, traffic goes through an HTTP proxy at
            // that address; otherwise the connection is direct.
            Pair<String, Integer> proxyInfo = NetStateManager.getAPN();
            Proxy proxy = null;
            if (proxyInfo != null) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyInfo.first, proxyInfo.second));
            }
            if (urlString.startsWith("http://")) {
                conn = proxy == null ? (HttpURLConnection)url.openConnection() : (HttpURLConnection)url.openConnection(proxy);
            } else {
                HttpsURLConnection connHttps = proxy == null ? (HttpsURLConnection)url.openConnection() : (HttpsURLConnection)url.openConnection(proxy);
                conn = connHttps;
                // HTTPS connections take their socket factory from getSslSocketFactory, which
                // builds and caches it on first use.
                connHttps.setSSLSocketFactory(GeneralUtils.getSslSocketFactory(context));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        conn.setUseCaches(false);
        // A ProtocolException from setRequestMethod is ignored, leaving the connection's default
        // method in place.
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
        }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        // Read timeout 20 seconds and connect timeout 25 seconds, both given in milliseconds.
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(25000);
        return conn;
    }

    /**
     * Copies every preference into a String map by reading each key with a "" default. Through
     * getPreferenceValue, a key stored as another type hits ClassCastException and maps to "".
     */
    @NonNull
    public static Map<String, String> getAllPreferences(@NonNull SharedPreferences sharedPreferences) {
        Set<String> keys = sharedPreferences.getAll().keySet();
        Map<String, String> res = new HashMap<>(keys.size());
        for (String str : keys) {
            res.put(str, (String) GeneralUtils.getPreferenceValue(sharedPreferences, str, ""));
        }
        return res;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds; returns null
     * and prints the trace when the text does not parse.
     */
    @Nullable
    public static Long parseDateToMillis(@NonNull String strDate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(strDate);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns Calendar.DAY_OF_WEEK for the current moment as text, "1" for Sunday up to "7" for
     * Saturday.
     */
    @NonNull
    public static String getDayOfWeekNumber() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayForWeek = 0;
        dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return String.valueOf(dayForWeek);
    }

    /**
     * Formats now as year, month and day joined by dateDelimiter, then a space, then hour, minute
     * and second joined by timeDelimiter. With "-" and ":" the pattern is "yyyy-MM-dd HH:mm:ss".
     * parseDateWithSeparators reads the same shape back.
     */
    @NonNull
    public static String getFormattedHourTime(@NonNull String dateDelimiter, @NonNull String timeDelimiter) {
        SimpleDateFormat df = new SimpleDateFormat(StringBuildUtils.concat(StringBuildUtils.newBuilder("yyyy", dateDelimiter, "MM", dateDelimiter, "dd HH"), timeDelimiter, "mm", timeDelimiter, "ss"));
        Calendar c = Calendar.getInstance();
        return df.format(c.getTime());
    }

    /**
     * Same splitting and decoding as parseUrlParams, but it reads keyValue[1] directly, so each
     * pair is expected to contain "=".
     */
    @NonNull
    public static Bundle parseUrlParamsBundle(@Nullable String urlParams) {
        Bundle params = new Bundle();
        if (urlParams != null) {
            String[] pairs = urlParams.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                try {
                    params.putString(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Encrypts the UTF-8 bytes with rsaEncryptBytes and returns the ciphertext in hex; every
     * failure is logged and turned into "".
     */
    @NonNull
    public static String rsaEncrypt2(@NonNull String strSrc) {
        try {
            // The inner catch converts an encoding failure into CryptoException, so the outer
            // catch handles both failure kinds with one log and the "" result.
            try {
                return HexUtils.toHexString(GeneralUtils.rsaEncryptBytes(strSrc.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                HiLog.warn("RsaCryPter", "rsaEncrypt(): Unsupported Encoding - utf-8!");
                throw new CryptoException();
            }
        } catch (CryptoException e) {
            HiLog.warn("RsaCryPter", "rsaEncrypt(): Fail to encrypt with RSA!");
            return "";
        }
    }

    /**
     * Looks up the package with flag 64 (PackageManager.GET_SIGNATURES) and returns the MD5 hex of
     * the first signature whose bytes are non-null. No usable signature, or any exception such as
     * an unknown package, gives null.
     */
    @Nullable
    public static String getSignatureHash(@NonNull Context context, @NonNull String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
            for (int j = 0; j < packageInfo.signatures.length; ++j) {
                byte[] cert = packageInfo.signatures[j].toByteArray();
                if (cert == null) continue;
                return Md5Util2.md5Hex(cert);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inverse of getFormattedHourTime: builds the same pattern from the two separators and parses
     * the text. Any failure, including separators that do not match the text, returns null.
     */
    @Nullable
    public static Date parseDateWithSeparators(@NonNull String formatedDate, @NonNull String sepOne, @NonNull String sepTwo) {
        Date date = null;
        try {
            StringBuilder sb = new StringBuilder();
            SimpleDateFormat formatter = new SimpleDateFormat(sb.append("yyyy").append(sepOne).append("MM").append(sepOne).append("dd HH").append(sepTwo).append("mm").append(sepTwo).append("ss").toString());
            date = formatter.parse(formatedDate);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Returns target when it has at least one character, and "" for both null and empty input.
     */
    @NonNull
    public static String emptyIfNull(@Nullable String target) {
        String retv = "";
        if (TextUtils.isEmpty(target) == false) {
            retv = target;
        }
        return retv;
    }

    /**
     * Builds MANUFACTURER-MODEL__source__version__android__android followed by the OS release. The
     * source tag switches to a second value when the package name contains a fixed prefix.
     */
    @NonNull
    public static String getUserAgent(@NonNull Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String source = "weibosdk";
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName) && packageName.contains("com.sina.weibo")) {
            source = "weibo";
        }
        stringBuilder.append(Build.MANUFACTURER);
        stringBuilder.append("-");
        StringBuildUtils.appendAll(stringBuilder, Build.MODEL, "__", source, "__");
        try {
            // The fixed version token contains no whitespace, so replaceAll leaves it as is.
            String sdkVersion = "0041005000".replaceAll("\\s+", "_");
            stringBuilder.append(sdkVersion);
        } catch (Exception e) {
            stringBuilder.append("unknown");
        }
        StringBuildUtils.appendAll(stringBuilder, "__", "android", "__android");
        stringBuilder.append(Build.VERSION.RELEASE);
        return stringBuilder.toString();
    }

    /**
     * Looks up a bank name by number, loading all names from the bankname XML resource on the
     * first call. Each bankname start tag adds attribute 0 as key and attribute 1 as value, so
     * attribute order in the XML matters. A parse error stops loading, but the partial map is kept
     * and reused. A null or unknown number returns null.
     */
    @Nullable
    public static String getBankName(@NonNull Context context, @Nullable String no) {
        if (bankNames != null) {
            return bankNames.get(no);
        }
        XmlResourceParser xmlres = context.getResources().getXml(R.xml.bankname);
        try {
            bankNames = new HashMap<>();
            // Walks the pull-parser events until END_DOCUMENT, calling next() once per loop
            // whatever the current event is.
            while (xmlres.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlres.getEventType() == XmlPullParser.START_TAG) {
                    if (xmlres.getName().equals("bankname")) {
                        bankNames.put(xmlres.getAttributeValue(0), xmlres.getAttributeValue(1));
                    }
                }
                xmlres.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bankNames.get(no);
    }

    /**
     * Encrypts the UTF-8 bytes of strSrc with aesEncryptBytes and returns hex. A null text or key,
     * or a null or empty IV, returns "" without touching the cipher.
     */
    @NonNull
    public static String aesEncrypt2(@Nullable String keySpecHexStr, @Nullable byte[] iv, @Nullable String strSrc) {
        if (strSrc == null || keySpecHexStr == null || iv == null || iv.length == 0) {
            return "";
        }
        try {
            return HexUtils.toHexString(GeneralUtils.aesEncryptBytes(keySpecHexStr, iv, strSrc.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            HiLog.warn("AesCrypter", "aesEncrypt():getBytes - Unsupported coding format!");
            return "";
        }
    }

    /**
     * Today's date as year, month and day joined by splitFlag; with "/" the pattern is
     * "yyyy/MM/dd". formatDate applies the same pattern to a given date.
     */
    @NonNull
    public static String getDateString(@NonNull String splitFlag) {
        return new SimpleDateFormat(StringBuildUtils.concat("yyyy", splitFlag, "MM", splitFlag, "dd")).format(Calendar.getInstance().getTime());
    }

    /**
     * Returns the hex of bytes followed by suffix. With null or empty bytes the suffix comes back
     * unchanged, even when it is null; otherwise a null suffix counts as "".
     */
    @Nullable
    public static String encodeWithSuffix(@Nullable byte[] bytes, @Nullable String suffix) {
        if (bytes == null || bytes.length == 0) {
            return suffix;
        }
        if (suffix == null) {
            suffix = "";
        }
        return HexUtils.toHexString(bytes) + suffix;
    }

    /**
     * Reads a string from the application's manifest meta-data; any exception, including an absent
     * meta-data bundle, yields "".
     */
    @NonNull
    public static String getMetaDataString(@NonNull Context context, @NonNull String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random UUID with its four dashes removed, leaving 32 hex characters.
     */
    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Opens an HttpURLConnection with JSON headers for postRequest and postRequestBytes, without
     * connecting; an empty path returns null. HTTPS requires the static sslSocketFactory to be set
     * beforehand, else SslFactoryException is thrown, and this method never builds it.
     * Content-Length comes from the caller, so it must match the bytes later written.
     */
    @Nullable
    public static HttpURLConnection createConnection(@Nullable String urlPath, int contentLength, String method, @Nullable Map<String, String> headers) throws IOException, SslFactoryException {
        if (TextUtils.isEmpty(urlPath)) {
            HiLog.error("HttpClient", "CreateConnection: invalid urlPath.");
            return null;
        }
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection)conn;
            SocketFactory socketFactory = sslSocketFactory;
            if (socketFactory != null && socketFactory instanceof SSLSocketFactory) {
                httpsConn.setSSLSocketFactory((SSLSocketFactory)socketFactory);
            } else {
                throw new SslFactoryException("No ssl socket factory set");
            }
        }
        conn.setRequestMethod(method);
        conn.setConnectTimeout(16000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
        conn.setRequestProperty("App-Ver", "2.1.3.300");
        conn.setRequestProperty("Connection", "close");
        // Caller headers are applied after the defaults, so a caller value replaces a default
        // header of the same name; entries with null or empty names are skipped.
        if (headers != null && headers.size() >= 1) {
            for (Map.Entry<String, String> stris : headers.entrySet()) {
                String headerName = stris.getKey();
                if (headerName == null || TextUtils.isEmpty(headerName)) continue;
                conn.setRequestProperty(headerName, stris.getValue());
            }
        }
        return conn;
    }

    /**
     * Returns the value held by LocalStore when it is non-empty. Otherwise it initializes the
     * store with keyAlias and still returns "", so a caller needs a later call to see any value
     * the initialization produced.
     */
    @NonNull
    public static String getStoredValue(@Nullable Context context, @Nullable String keyAlias) {
        if (context == null) {
            return "";
        }
        LocalStore store = LocalStore.getInstance(context);
        LocalStore.StoredValue storedValue = store.getStoredValue();
        String ks = storedValue != null && storedValue.value != null ? storedValue.value : "";
        if (!TextUtils.isEmpty(ks)) {
            return ks;
        }
        store.initialize(keyAlias);
        return "";
    }

    /**
     * 604800 seconds is seven days, and multiplying by 1000 gives milliseconds, so the result is
     * now minus seven days as epoch-millisecond text.
     */
    @NonNull
    public static String getWeekAgoTimestamp() {
        long interval = 604800L;
        long attrsThreshold = System.currentTimeMillis() - interval * 1000L;
        return String.valueOf(attrsThreshold);
    }

    /** The same "HH:mm:ss" for a time in milliseconds (the meeting screen's running time). */
    @NonNull
    public static String formatDuration(long millis) {
        // Truncates to whole seconds before formatting, so 3725999 ms becomes 3725 seconds and
        // prints "01:02:05".
        return formatDuration((int) (millis / 1000));
    }

    /**
     * Formats seconds as HH:mm:ss, padding each part below 10 with a leading zero; zero or
     * negative input gives "00:00:00". Example: 3725 gives 1 hour with 125 left, then 2 minutes
     * with 5 left, so "01:02:05".
     */
    @NonNull
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }
        String timeStr = "";
        int hour = 0;
        if ((hour = seconds / 3600) > 0) {
            seconds -= 3600 * hour;
        }
        int minute = 0;
        if ((minute = seconds / 60) > 0) {
            seconds -= minute * 60;
        }
        int second = seconds;
        StringBuilder sb;
        // Hours of 10 or more are written as is, so the hour field is not capped: 360000 seconds
        // gives "100:00:00".
        if (hour >= 10) {
            sb = new StringBuilder(StringBuildUtils.concat(hour, ":"));
        } else {
            sb = StringBuildUtils.newBuilder("0", hour, ":");
        }
        if (minute >= 10) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(minute);
            stringBuilder.append("");
            timeStr = sb.append(stringBuilder.toString()).append(":").toString();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("0");
            stringBuilder.append(minute);
            timeStr = new StringBuilder(sb.append(stringBuilder.toString()).append(":").toString()).toString();
        }
        StringBuilder sb2 = new StringBuilder(timeStr);
        if (second >= 10) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(second);
            stringBuilder.append("");
            timeStr = sb2.append(stringBuilder.toString()).toString();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("0");
            stringBuilder.append(second);
            timeStr = sb2.append(stringBuilder.toString()).toString();
        }
        return timeStr;
    }

    /**
     * Submits the task to TaskExecutor.primaryExecutor. When that executor is not set, the task is
     * logged and dropped rather than run.
     */
    public static void runOnSessionHandler(@Nullable Task task) {
        if (task == null) {
            HiLog.warn("ThreadUtil", "runTaskSessionHandler - task is null");
            return;
        }
        TaskExecutor handler = TaskExecutor.primaryExecutor;
        if (handler != null) {
            handler.submit(task);
        } else {
            HiLog.info("ThreadUtil", "SessionHandler is NULL, failed to call task: %s", task.getClass().getSimpleName());
        }
    }

    /**
     * Hashes ts, cacheKey and the current millisecond time, joined as text, with SHA-256. It
     * writes the hex digest and that time into the callback's session. The callback must be a
     * SignHolder, since it is cast; null ts or cacheKey append as "null". Without a callback the
     * digest is computed and discarded.
     */
    public static void generateSessionToken(@Nullable String ts, @Nullable String cacheKey, @Nullable SignCallback signCallback) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        long tstamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append(ts).append(cacheKey).append(tstamp);
        String srv = builder.toString();
        try {
            byte[] digest = messageDigest.digest(srv.getBytes("UTF-8"));
            if (signCallback != null) {
                SignHolder holder = (SignHolder)signCallback;
                // The stored timestamp is the same value that went into the hash, so a receiver
                // can recompute the digest from ts, cacheKey and this value.
                holder.session.timestamp = String.valueOf(tstamp);
                holder.session.sign = HexUtils.toHexString(digest);
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Returns the cached factory, or builds one that trusts the CA certificate in the asset
     * geo_global_ca.cer through KeyStoreTrustManager. Any failure leaves the field null and
     * returns null, so the next call tries again.
     */
    @Nullable
    public static SSLSocketFactory getSslSocketFactory(@NonNull Context context) {
        if (GeneralUtils.sslSocketFactory != null) {
            return sslSocketFactory;
        }
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, so the bundled CA becomes its
            // only entry.
            trustStore.load(null, null);
            CertificateFactory caCertFactory = CertificateFactory.getInstance("X.509");
            InputStream cert = context.getAssets().open("geo_global_ca.cer");
            Certificate ca;
            try {
                ca = caCertFactory.generateCertificate(cert);
            } finally {
                if (cert != null) {
                    cert.close();
                }
            }
            trustStore.setCertificateEntry("get_global_ca", ca);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new KeyStoreTrustManager(trustStore)}, null);
            GeneralUtils.sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return sslSocketFactory;
    }

    /**
     * Reads the token fields that saveAuthToken writes, from the same preferences file and keys.
     * Absent entries come back as "" strings and a 0 expiry, so a token object is returned
     * whenever context is non-null.
     */
    @Nullable
    public static AuthToken readAuthToken(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        AuthToken token = new AuthToken();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.uid = pref.getString("uid", "");
        token.accessToken = pref.getString("access_token", "");
        token.refreshToken = pref.getString("refresh_token", "");
        token.expiresAtMillis = pref.getLong("expires_in", 0L);
        return token;
    }

    /**
     * Holding the StatCacheLock class lock, either clears the stat_v2_1 and cached_v2_1 preference
     * files entirely or removes the entry keyed by fileSuffix from each. commit() writes
     * synchronously, so the change is on disk before the lock is released.
     */
    @SuppressLint(value={"ApplySharedPref"})
    public static void clearPreferences(@Nullable String fileSuffix, boolean clearAll, @Nullable Context context) {
        synchronized (StatCacheLock.class) {
            SharedPreferences sharedPreferences = GeneralUtils.getPreferences(context, "stat_v2_1");
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (clearAll) {
                    editor.clear();
                } else {
                    editor.remove(fileSuffix);
                }
                editor.commit();
            }
            SharedPreferences cachedPreferences = GeneralUtils.getPreferences(context, "cached_v2_1");
            if (cachedPreferences != null) {
                SharedPreferences.Editor editor = cachedPreferences.edit();
                if (clearAll) {
                    editor.clear();
                } else {
                    editor.remove(fileSuffix);
                }
                editor.commit();
            }
        }
    }

    /**
     * Decodes hex two characters per byte, in any letter case. Null or empty input gives an empty
     * array, and an odd trailing character is ignored. Example: "1aF0" is upper-cased to "1AF0"
     * and becomes bytes 0x1A and 0xF0.
     */
    @NonNull
    public static byte[] hexToBytes(@Nullable String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return new byte[0];
        }
        hexStr = hexStr.toUpperCase(Locale.ENGLISH);
        byte[] bytes = new byte[hexStr.length() / 2];
        char[] chars = hexStr.toCharArray();
        String str = "0123456789ABCDEF";
        for (int i = 0; i < bytes.length; ++i) {
            byte high = (byte)str.indexOf(chars[i * 2]);
            byte low = (byte)str.indexOf(chars[i * 2 + 1]);
            // The high nibble is shifted up four places and masked to the top bits, then ORed with
            // the low nibble.
            bytes[i] = (byte)((high << 4 & 0xF0) | low);
        }
        return bytes;
    }

    /**
     * Lists files in searchDir whose names fit pattern, with no extension filter, sorted the way
     * listFilesFiltered sorts; null when the directory is absent.
     */
    @Nullable
    public static List<File> listFilesByPattern(@NonNull String searchDir, @Nullable String pattern) {
        File searchDirFile = new File(searchDir);
        return GeneralUtils.listFilesFiltered(searchDirFile, pattern, null);
    }

    /**
     * 7776000000 ms equals 90 days of 86400000 ms each; the result is now minus that span, as
     * epoch-millisecond text.
     */
    @NonNull
    public static String get90DaysAgoTimestamp() {
        long attrsThreshold = System.currentTimeMillis() - 7776000000L;
        return String.valueOf(attrsThreshold);
    }

    /**
     * Calls a static get(String, String) on the named class by reflection and returns its String
     * result. A missing class, a reflection failure or a null result returns defaultValue.
     */
    @Nullable
    public static String invokeStaticStringMethod(@NonNull String className, @Nullable String key, @Nullable String defaultValue) {
        Class[] paramsType = new Class[]{String.class, String.class};
        Object[] params = new Object[]{key, defaultValue};
        Object result;
        try {
            Class<?> cls = Class.forName(className);
            result = GeneralUtils.invokeStaticMethod(cls, "get", paramsType, params);
        } catch (ClassNotFoundException e) {
            HiLog.warn("globalStreamUtil", "invokeStaticFun() Not found class!");
            result = null;
        } catch (ReflectionException e) {
            HiLog.warn("globalStreamUtil", "invokeStaticFun(): Static function call Exception ");
            result = null;
        }
        return result != null ? (String)result : defaultValue;
    }

    /**
     * Creates a partial wake lock, which keeps the CPU running. It is not acquired here, so the
     * caller acquires and releases it; a null context returns null.
     */
    @SuppressWarnings(value={"deprecation", "InvalidWakeLockTag"})
    @Nullable
    public static PowerManager.WakeLock newWakeLock2(@Nullable Context context) {
        if (context != null) {
            return ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmAlertWakeLock");
        }
        return null;
    }

    /**
     * Like getFormattedHourTime but stops at minutes: date parts joined by dateDelimiter, a space,
     * then hour and minute joined by hourDelimiter.
     */
    @NonNull
    public static String formatDateWithHours(@NonNull String dateDelimiter, @NonNull String hourDelimiter) {
        SimpleDateFormat df = new SimpleDateFormat(StringBuildUtils.concat(StringBuildUtils.newBuilder("yyyy", dateDelimiter, "MM", dateDelimiter, "dd HH"), hourDelimiter, "mm"));
        Calendar c = Calendar.getInstance();
        return df.format(c.getTime());
    }

    /**
     * Converts dp to pixels by multiplying by display density and truncating. At density 2.625, 3
     * dp is 7.875 and becomes 7, where roundDpToPx gives 8.
     */
    public static int dpToPx(@NonNull Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(value * scale);
    }

    /**
     * Names a file after the current time to the second and adds a leading dot to ext when it has
     * none, so "jpg" and ".jpg" both give "<yyyyMMddHHmmss>.jpg".
     */
    @NonNull
    public static String buildFileName(@NonNull String ext) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String date = sDateFormat.format(new Date());
        String fileExt = ext;
        if (!fileExt.startsWith(".")) {
            fileExt = StringBuildUtils.concatPair(".", fileExt);
        }
        return StringBuildUtils.concatPair(date, fileExt);
    }

    /**
     * Picks a decode subsample factor from the bounds in option: 1 when the image fits, otherwise
     * the larger of the rounded width and height ratios. Example: 4000x3000 against 1000x1000
     * gives ratios 4 and 3, so 4. The result need not be a power of two.
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options option, int reqWidth, int reqHeight) {
        int originalWidth = option.outWidth;
        int originalHeight = option.outHeight;
        int inSampleSize = 1;
        if (originalWidth > reqWidth || originalHeight > reqHeight) {
            int widthRatio = Math.round(1.0f * (float)originalWidth / (float)reqWidth);
            int heightRatio = Math.round(1.0f * (float)originalHeight / (float)reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the cast; 3 dp at density
     * 2.625 is 7.875 and becomes 8.
     */
    public static int roundDpToPx(int dp, @NonNull Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float fpixels = density * (float)dp;
        float f = 0.5f;
        return (int)(fpixels + f);
    }

    /**
     * Formats an epoch-millisecond time with the caller's SimpleDateFormat pattern in the default
     * locale and time zone; an invalid pattern throws IllegalArgumentException.
     */
    @NonNull
    @SuppressLint(value={"SimpleDateFormat"})
    public static String formatTimeMillis(long timeInMillis, @NonNull String format) {
        Date date = new Date(timeInMillis);
        final SimpleDateFormat formator = new SimpleDateFormat(format);
        return formator.format(date);
    }

    /**
     * Formats the given date as year, month and day joined by splitFlag, in the default time zone.
     */
    @NonNull
    public static String formatDate(@NonNull Date date, @NonNull String splitFlag) {
        return new SimpleDateFormat(StringBuildUtils.concat("yyyy", splitFlag, "MM", splitFlag, "dd")).format(date);
    }

    /**
     * Finds a size for loading an image into the view. For each side it falls back from the
     * laid-out size to the layout parameter, then to ImageView's private max size, then to the
     * screen size. MATCH_PARENT and WRAP_CONTENT are negative, so they also fall through to the
     * next source.
     */
    @NonNull
    public static IntPair getImageViewSize(@NonNull ImageView imageView) {
        int height;
        IntPair size = new IntPair();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        if (width <= 0) {
            width = lp.width;
        }
        if (width <= 0) {
            width = GeneralUtils.getImageViewIntField(imageView, "mMaxWidth");
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }
        if ((height = imageView.getHeight()) <= 0) {
            height = lp.height;
        }
        if (height <= 0) {
            height = GeneralUtils.getImageViewIntField(imageView, "mMaxHeight");
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        size.first = width;
        size.second = height;
        return size;
    }

    /**
     * Writes the token fields to the preferences file that readAuthToken reads and commits
     * synchronously; a null context or null token writes nothing.
     */
    public static void saveAuthToken(@Nullable Context context, @Nullable AuthToken response) {
        if (context == null) {
            return;
        }
        if (response != null) {
            SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uid", response.uid);
            editor.putString("access_token", response.accessToken);
            editor.putString("refresh_token", response.refreshToken);
            editor.putLong("expires_in", response.expiresAtMillis);
            editor.commit();
        }
    }

    /**
     * Adds targetFile to the archive under the prefix baseDir. A directory recurses with its name
     * plus "/" as the new prefix and gets no entry of its own, so an empty directory leaves
     * nothing in the archive. A file is copied in 4096-byte blocks into a single entry.
     * IOExceptions are printed and rethrown, and the input stream is closed either way.
     */
    public static void addFileToZip(@NonNull ZipOutputStream zipOutputStream, @NonNull File targetFile, @NonNull String baseDir) throws IOException {
        FileInputStream fis = null;
        try {
            String relativePath;
            if (targetFile.isDirectory()) {
                relativePath = baseDir + targetFile.getName() + "/";
                File[] files = targetFile.listFiles();
                for (int fileIdx = 0; fileIdx < files.length; ++fileIdx) {
                    GeneralUtils.addFileToZip(zipOutputStream, files[fileIdx], relativePath);
                }
            } else {
                byte[] buffer = new byte[4096];
                relativePath = baseDir + targetFile.getName();
                fis = new FileInputStream(targetFile);
                zipOutputStream.putNextEntry(new ZipEntry(relativePath));
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, read);
                }
                zipOutputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the path root/package/Files/dirName/ plus a type folder: 1 image, 2 thumbnail, 3
     * video, with names read from string resources. Root is external storage when mounted
     * read-write, else the app's internal files directory. Any other type leaves the path ending
     * in a separator. Nothing is created on disk.
     */
    public static String buildMediaPath(@NonNull Context context, int type, @NonNull String dirName) {
        StringBuilder dirPath = new StringBuilder();
        boolean sdCardExist = false;
        String state = Environment.getExternalStorageState();
        // Read-only media and every other state choose internal storage, so only "mounted" selects
        // external storage.
        if ("mounted".equals(state)) {
            sdCardExist = true;
        } else if ("mounted_ro".equals(state)) {
            sdCardExist = false;
        }
        if (sdCardExist) {
            StringBuildUtils.appendExternalStorageDir(dirPath);
            dirPath.append(File.separator);
            dirPath.append(context.getPackageName());
            dirPath.append(File.separator);
            dirPath.append(context.getString(com.linj.cameralibrary.R.string.Files));
            dirPath.append(File.separator);
            dirPath.append(dirName);
            dirPath.append(File.separator);
        } else {
            dirPath.append(context.getFilesDir().getAbsolutePath());
            dirPath.append(File.separator);
            dirPath.append(context.getPackageName());
            dirPath.append(File.separator);
            dirPath.append(context.getString(com.linj.cameralibrary.R.string.Files));
            dirPath.append(File.separator);
            dirPath.append(dirName);
            dirPath.append(File.separator);
        }
        switch (type) {
            case 1: {
                dirPath.append(context.getString(com.linj.cameralibrary.R.string.Image));
                break;
            }
            case 2: {
                dirPath.append(context.getString(com.linj.cameralibrary.R.string.Thumbnail));
                break;
            }
            case 3: {
                dirPath.append(context.getString(com.linj.cameralibrary.R.string.Video));
            }
        }
        return dirPath.toString();
    }

    /**
     * Converts a Calendar day, 1 Sunday through 7 Saturday, to a position in the week of cal's
     * locale. Sunday-first weeks keep the value. Otherwise the week is Monday-first, so Sunday 1
     * becomes 7 and Monday 2 becomes 1.
     */
    public static int toWeekdayIndex(int day, Calendar cal) {
        if (cal.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return day;
        }
        if (day == 1) {
            return 7;
        }
        return day - 1;
    }

    /**
     * Returns the locale's full name of the month that lies month steps from now. Calendar.add
     * carries across years, so 12 names the current month and -1 the previous one.
     */
    public static String getMonthName(int month) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
        c.add(Calendar.MONTH, month);
        return dfs.getMonths()[c.get(Calendar.MONTH)];
    }

    /**
     * Reads a private int field declared on ImageView, such as mMaxWidth, by reflection. Values
     * not strictly between 0 and Integer.MAX_VALUE, and any reflection failure, give 0, which
     * getImageViewSize treats as unknown.
     */
    public static int getImageViewIntField(@NonNull Object imageView, @NonNull String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(imageView);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception exception) {
        }
        return value;
    }

    /**
     * Lists the directory entries accepted by a SuffixFileFilter built from extension and
     * nameContains, sorted with FileComparator(false). Returns null when the directory is null,
     * missing, not a directory or cannot be listed; an empty list means no entry passed.
     */
    @Nullable
    public static List<File> listFilesFiltered(@Nullable File searchDir, @Nullable String nameContains, @Nullable String extension) {
        if (searchDir == null || !searchDir.exists() || !searchDir.isDirectory()) {
            return null;
        }
        File[] files = searchDir.listFiles(new SuffixFileFilter(extension, nameContains));
        if (files == null) {
            return null;
        }
        List<File> retList = new ArrayList<File>(Arrays.asList(files));
        Collections.sort(retList, new FileComparator(false));
        return retList;
    }

    /**
     * Computes a subsample factor from a pixel budget and a minimum side, where -1 disables either
     * limit, then rounds it up. Example: 4000x3000 with a budget of 1000000 pixels gives
     * ceil(sqrt(12)) = 4. Adding minSideLength 500 gives min(8, 6) = 6, which wins and rounds up
     * to 8.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int minSideLength, int maxNumOfPixels) {
        int samplePow2 = 1;
        int resolutionFactor;
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            resolutionFactor = 1;
        } else {
            // The pixel limit takes the square root of total pixels over the budget, because
            // shrinking each side by a factor shrinks the area by its square.
            resolutionFactor = maxNumOfPixels == -1 ? 1 : (int)Math.ceil(Math.sqrt((float)(srcWidth * srcHeight) / maxNumOfPixels));
            if (minSideLength != -1) {
                int widthFactor = srcWidth / minSideLength;
                int heightFactor = srcHeight / minSideLength;
                int dimensionFactor = Math.min(widthFactor, heightFactor);
                // The side limit takes the smaller of the width and height quotients, and the
                // larger of the two limits decides.
                resolutionFactor = Math.max(dimensionFactor, resolutionFactor);
            }
        }
        // Factors up to 8 round up to a power of two; larger factors round up to a multiple of 8
        // instead, so 10 gives (10 + 7) / 8 * 8 = 16 and 16 stays 16.
        if (resolutionFactor <= 8) {
            // round up to the next power of two
            if (resolutionFactor > 0 && resolutionFactor <= 1073741824) {
                // Spreading the highest set bit of factor minus one into every lower bit, then
                // adding one, gives the next power of two at or above the factor: 5 becomes 4,
                // then 7, then 8; 4 becomes 3 and then 4 again.
                int bits = resolutionFactor - 1;
                bits |= bits >> 16;
                bits |= bits >> 8;
                bits |= bits >> 4;
                bits |= bits >> 2;
                samplePow2 = 1 + (bits | bits >> 1);
            }
        } else {
            // round up to a multiple of eight
            samplePow2 = (resolutionFactor + 7) / 8 * 8;
        }
        return samplePow2;
    }

    /**
     * Formats milliseconds as [d ]h:mm:ss, dropping leading parts that are zero; the sub-second
     * remainder is not shown and hours are never zero-padded. Examples: 5000 gives "00:05", 65000
     * gives "01:05", and 90061000 is 1 day, 1 hour, 1 minute and 1 second, giving "1 1:01:01".
     */
    @NonNull
    public static String formatMillisDuration(long timeInMillis) {
        long milliseconds = timeInMillis % 1000L;
        long seconds = timeInMillis / 1000L;
        long mss = seconds % 60L;
        long minutes = seconds / 60L;
        long mis = minutes % 60L;
        long hours = minutes / 60L;
        long hrs = hours % 24L;
        long day = hours / 24L;
        String misStr = mis < 10L ? StringBuildUtils.concat("0", mis) : "" + mis;
        String mssStr = mss < 10L ? StringBuildUtils.concat("0", mss) : "" + mss;
        if (day > 0L) {
            return StringBuildUtils.concat(new StringBuilder().append(day).append(" ").append(hrs), ":", misStr, ":", mssStr);
        }
        if (hrs > 0L) {
            return hrs + ":" + misStr + ":" + mssStr;
        }
        if (mis > 0L) {
            return StringBuildUtils.concat(misStr, ":", mssStr);
        }
        return StringBuildUtils.concatPair("00:", mssStr);
    }

    /**
     * Copies the content at uri into the external /Android/data/<package>/files/.composerTem/
     * directory and returns the copy's path, or null on any exception. The name is millis plus the
     * last path segment for file URIs and the display-name column for others. The fallback is
     * millis plus "_sdk_temp.mp4" when type is 0, or "_sdk_temp.jpg" otherwise. A file with the
     * same name is deleted first.
     */
    @Nullable
    public static String copyUriToFile(@NonNull Context context, @NonNull Uri uri, int type) {
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        ParcelFileDescriptor pfd = null;
        try {
            String savePath = context.getPackageName();
            savePath = "/Android/data/" + (TextUtils.isEmpty(savePath) ? "com.sina.weibo" : savePath) + "/files/.composerTem/";
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + savePath);
            path.mkdirs();
            String fileNameAndExt = null;
            Cursor query = null;
            Calendar calendar = Calendar.getInstance();
            try {
                // A URI without a scheme makes getScheme() return null and the equals call throw;
                // the catch below turns that into the fallback name.
                if (uri.getScheme().equals("file")) {
                    fileNameAndExt = calendar.getTimeInMillis() + uri.getLastPathSegment();
                } else {
                    String[] projection = new String[]{"_display_name"};
                    query = context.getContentResolver().query(uri, projection, null, null, null);
                    if (query != null && query.moveToFirst()) {
                        // Wrapping the display name in File and taking getName() keeps only its
                        // last path component.
                        fileNameAndExt = new File(query.getString(query.getColumnIndex("_display_name"))).getName();
                    }
                }
            } catch (Exception t) {
                t.toString();
                fileNameAndExt = null;
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            if (TextUtils.isEmpty(fileNameAndExt)) {
                fileNameAndExt = Calendar.getInstance().getTimeInMillis() + (type == 0 ? "_sdk_temp.mp4" : "_sdk_temp.jpg");
            }
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = pfd.getFileDescriptor();
            bis = new BufferedInputStream(new FileInputStream(fileDescriptor));
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + savePath + fileNameAndExt);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1444];
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (Exception e) {
            e.toString();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception exception) {}
            // The descriptor is closed after the streams built on it.
            GeneralUtils.closeQuietly2(pfd);
        }
        return null;
    }

    /**
     * Splits "ivHex + contentHex" as written by aesEncryptWithStoredKey: the first 32 hex
     * characters become a 16-byte IV, and the rest stays hex. Null, empty or shorter input returns
     * an empty IV with the input unchanged, which aesDecrypt2 then answers with "".
     */
    @NonNull
    public static Pair<byte[], String> splitHexPayload(@Nullable String hexValue) {
        if (TextUtils.isEmpty(hexValue) || hexValue.length() < 32) {
            return new Pair<byte[], String>(new byte[0], hexValue);
        }
        // the first 32 hex characters carry the IV
        String hexIV = hexValue.substring(0, 32);
        String hexContent = hexValue.substring(32);
        byte[] iv = GeneralUtils.hexToBytes(hexIV);
        return new Pair<byte[], String>(iv, hexContent);
    }

    /**
     * Posts a text body encoded as UTF-8 and returns the status and body. Codes: -100 for an empty
     * URL, -101 when createConnection gives no connection or lacks the TLS factory, and -102 when
     * IO fails before a status arrives. Once a status is received, it is kept even if reading the
     * body fails.
     */
    @NonNull
    public static HttpResult postRequest(@Nullable String urlPath, @NonNull String content, String method, @Nullable Map<String, String> headers) {
        if (TextUtils.isEmpty(urlPath)) {
            return new HttpResult(-100, "");
        }
        HttpURLConnection connHttp = null;
        OutputStream outs = null;
        BufferedWriter outWrite = null;
        int responseCode = -102;
        try {
            try {
                // Content-Length uses the UTF-8 byte count, which matches what the writer below
                // sends, rather than the character count; "é" counts as 2.
                connHttp = createConnection(urlPath, content.getBytes("UTF-8").length, method, headers);
            } catch (SslFactoryException exp) {
                HiLog.warn("HttpClient", "sendPostRequest(String): No ssl socket factory set!");
                return new HttpResult(-101, "");
            }
            if (connHttp == null) {
                return new HttpResult(-101, "");
            }
            outs = connHttp.getOutputStream();
            outWrite = new BufferedWriter(new OutputStreamWriter(outs, "UTF-8"));
            outWrite.append(content);
            outWrite.flush();
            // getResponseCode sends the request if needed and waits for the status, so it must
            // come after the body is flushed.
            responseCode = connHttp.getResponseCode();
            String response = GeneralUtils.readResponseBody(connHttp);
            return new HttpResult(responseCode, response);
        } catch (IOException e) {
            HiLog.warn("HttpClient", "log file PostRequest(String): IO operation exception !");
            return new HttpResult(responseCode, "");
        } finally {
            // Cleanup runs in order: writer, raw stream, then the input stream, whose close may
            // throw on error statuses and is only logged, then disconnect.
            GeneralUtils.closeQuietly2(outWrite);
            GeneralUtils.closeQuietly2(outs);
            if (connHttp != null) {
                try {
                    connHttp.getInputStream().close();
                } catch (IOException e) {
                    HiLog.warn("HttpClient", "event PostRequest(String): connHttp.getInputStream() close exception !");
                }
                connHttp.disconnect();
                HiLog.debug("HttpClient", "disconnect");
            }
        }
    }

    /**
     * Same flow and result codes as postRequest, for a raw byte body with Content-Length set to
     * the array length. On IO failure, the log message depends on whether the cause is certificate
     * verification, a handshake failure, a refused connection or an unknown host.
     */
    @NonNull
    public static HttpResult postRequestBytes(@Nullable String urlPath, byte[] content, String method, @Nullable Map<String, String> headers) {
        if (TextUtils.isEmpty(urlPath) ) {
            return new HttpResult(-100, "");
        }
        int responseCode = -102;
        HttpURLConnection connHttp = null;
        OutputStream outs = null;
        BufferedOutputStream outWrite = null;
        try {
            try {
                connHttp = createConnection(urlPath, content.length, method, headers);
            } catch (SslFactoryException exp) {
                HiLog.warn("HttpClient", "PostRequest(byte[]): No ssl socket factory set!");
                return new HttpResult(-101, "");
            }
            if (connHttp == null) {
                return new HttpResult(-101, "");
            }
            outs = connHttp.getOutputStream();
            outWrite = new BufferedOutputStream(outs);
            outWrite.write(content);
            outWrite.flush();
            responseCode = connHttp.getResponseCode();
            String response = GeneralUtils.readResponseBody(connHttp);
            return new HttpResult(responseCode, response);
        } catch (IOException exp) {
            String summary = exp instanceof SSLPeerUnverifiedException ? "Certificate has not been verified,Request is restricted!" : (exp instanceof SSLHandshakeException ? "Chain validation failed,Certificate expired" : (exp instanceof ConnectException ? "Network is unreachable or Connection refused" : (exp instanceof UnknownHostException ? "No address associated with hostname" : "events PostRequest(byte[]): Exception or something")));
            HiLog.warn("HttpClient", summary);
            return new HttpResult(responseCode, "");
        } finally {
            GeneralUtils.closeQuietly2(outWrite);
            GeneralUtils.closeQuietly2(outs);
            if (connHttp != null) {
                try {
                    connHttp.getInputStream().close();
                } catch (IOException e) {
                    HiLog.warn("HttpClient", "log file PostRequest(String): connHttp.getInputStream() close exception !");
                }
                connHttp.disconnect();
                HiLog.debug("HttpClient", " connHttp disconnect");
            }
        }
    }

    /**
     * Points at the XML file Android keeps for the preferences named by getPreferenceFileName,
     * reached as ../shared_prefs from the app's files directory. isLocalFileOverLimit uses it to
     * measure the file that getPreferences writes.
     */
    @NonNull
    public static File buildFilePath(@NonNull Context context, @NonNull String tapName) {
        String fileNameXml = StringBuildUtils.concat("hianalytics_", tapName, "_", context.getPackageName(), ".xml");
        return new File(context.getFilesDir(), StringBuildUtils.concatPair("../shared_prefs/", fileNameXml));
    }

    /**
     * Invokes a public static method by name and parameter types through reflection. paramsType
     * and params must both be null for a call with no arguments, or both non-null with equal
     * lengths, else ReflectionException is thrown. A missing method or an access, argument or
     * target exception is logged and returns null.
     */
    @Nullable
    public static Object invokeStaticMethod(Class targetClass, @NonNull String funcName, @Nullable Class[] paramsType, @Nullable Object[] params) throws ReflectionException {
        String errorInfo = "invokeStaticFun(): Invocation Target Exception!";
        if (targetClass == null) {
            throw new ReflectionException("class is null in invokeStaticFun");
        }
        if (paramsType == null) {
            if (params != null) {
                throw new ReflectionException("paramsType is null, but params is not null");
            }
        } else {
            if (params == null) {
                throw new ReflectionException("paramsType or params should be same");
            }
            if (paramsType.length != params.length) {
                throw new ReflectionException(StringBuildUtils.newBuilder("paramsType len:").append(paramsType.length).append(" should equal params.len:").append(params.length).toString());
            }
        }
        try {
            Method method = targetClass.getMethod(funcName, paramsType);
            try {
                // The method is static, so the receiver passed to invoke is null.
                return method.invoke(null, params);
            } catch (IllegalAccessException e) {
                errorInfo = "invokeStaticFun(): method invoke Exception!";
            } catch (IllegalArgumentException e) {
                errorInfo = "invokeStaticFun(): Illegal Argument!";
            } catch (InvocationTargetException targetException) {}
            HiLog.warn("globalStreamUtil", errorInfo);
            return null;
        } catch (NoSuchMethodException e) {
            HiLog.warn("globalStreamUtil", "invokeStaticFun(): cls.getMethod(),No Such Method !");
            return null;
        }
    }

    /**
     * Reverses aesEncryptWithStoredKey using the key from KeyProvider: splits the IV off the front
     * and AES-decrypts the rest; any failure gives "".
     */
    @NonNull
    public static String decryptWithStoredKey(@Nullable String encryptInfo, @NonNull Context context) {
        String hexKey = KeyProvider.getInstance(context).getKey();
        Pair<byte[], String> ivWithContent = GeneralUtils.splitHexPayload(encryptInfo);
        return GeneralUtils.aesDecrypt2(hexKey, ivWithContent.first, ivWithContent.second);
    }

    /**
     * Reads the body as UTF-8 through readStreamToString in 2048-byte chunks. An IOException,
     * including the one getInputStream throws on error statuses, is logged with the status and
     * gives "". The stream is always closed.
     */
    @NonNull
    public static String readResponseBody(@NonNull HttpURLConnection connHttp) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = connHttp.getInputStream();
            return GeneralUtils.readStreamToString(inputStream, 2048);
        } catch (IOException e) {
            HiLog.info("HttpClient", "When Response Content From Connection inputStream operation exception!", connHttp.getResponseCode());
            return "";
        } finally {
            GeneralUtils.closeQuietly2(inputStream);
        }
    }

    /**
     * Wraps each raw header in an ItemWrapper, keeping the array order.
     */
    @NonNull
    public static List<Item> toHeaderList(@NonNull RawItem[] headers) {
        ArrayList<Item> listHeaders = new ArrayList<Item>(headers.length);
        for (RawItem header : headers) {
            listHeaders.add(new ItemWrapper(header));
        }
        return listHeaders;
    }

    /**
     * Returns the key set of the map that getAll gives for this preferences file.
     */
    @NonNull
    @SuppressWarnings(value={"unchecked"})
    public static Set<String> getAllKeys(@NonNull SharedPreferences sharedPreferences) {
        Map<String, ?> dataMap = sharedPreferences.getAll();
        return dataMap.keySet();
    }

    /**
     * Stores value with the setter matching its runtime type and commits synchronously. Anything
     * other than Boolean, Float, Integer or Long is cast to String, and null goes to putString,
     * which removes the key. Null preferences or a null or empty key do nothing.
     */
    public static void putPreference(@Nullable SharedPreferences sharedPreferences, @Nullable String key, @Nullable Object value) {
        if (sharedPreferences == null || key == null || key.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float)value).floatValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long)value).longValue());
        } else {
            editor.putString(key, (String)value);
        }
        editor.commit();
    }

    /**
     * Closes when non-null and only logs an IOException, so cleanup in finally blocks cannot
     * replace the result already being returned.
     */
    public static void closeQuietly2(@Nullable Closeable closable) {
        try {
            if (closable != null) {
                closable.close();
            }
        } catch (IOException e) {
            HiLog.warn("globalStreamUtil", "closeQuietly(): Exception when closing the closeable!");
        }
    }

    /**
     * Deletes a file, or for a directory deletes every file in its tree. The directories
     * themselves, target included, are left in place, empty. Failures are logged and the walk
     * continues.
     */
    public static void deleteRecursively(@Nullable File target) {
        if (target == null || !target.exists()) {
            return;
        }
        if (target.isFile()) {
            boolean delete = target.delete();
            if (!delete) {
                HiLog.warn("HianalyticsSDK", "remover file fail!");
            }
        } else {
            File[] needRemoveFiles = target.listFiles();
            if (needRemoveFiles == null) {
                HiLog.warn("HianalyticsSDK", "not have file remove!");
                return;
            }
            for (File file : needRemoveFiles) {
                if (file.isDirectory()) {
                    GeneralUtils.deleteRecursively(file);
                    continue;
                }
                if (file.delete()) continue;
                HiLog.error("HianalyticsSDK", "remover file fail!");
            }
        }
    }

    /**
     * Returns true when the permission is not granted or context is null. Before API 23 it asks
     * PackageManager about this package; from 23 on it uses checkSelfPermission. 0 is
     * PERMISSION_GRANTED.
     */
    public static boolean lacksPermission(@Nullable Context context, @NonNull String permission) {
        if (context == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 23) {
            int storagePermissionStatus = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (storagePermissionStatus != 0) {
                HiLog.warn("HianalyticsSDK", "not have read phone permission!");
                return true;
            }
        } else if (context.checkSelfPermission(permission) != 0) {
            HiLog.warn("HianalyticsSDK", "not have read phone permission!");
            return true;
        }
        return false;
    }

    /**
     * True when the preference file for fileNameToFill, located by buildFilePath, is larger than
     * limitedSize bytes. File.length gives 0 for a missing file, so an absent file never exceeds
     * the limit.
     */
    public static boolean isLocalFileOverLimit(@NonNull Context context, @NonNull String fileNameToFill, int limitedSize) {
        File file = GeneralUtils.buildFilePath(context, fileNameToFill);
        long fileLength = file.length();
        if (fileLength > (long)limitedSize) {
            HiLog.debug("HiAnalytics/event", "reach local file limited size - file len: %d limitedSize: %d", fileLength, limitedSize);
            return true;
        }
        return false;
    }

    /**
     * False for an empty urlFromProp; otherwise the result of StringBuildUtils.matchesUrl, which
     * takes urlFromBack first and urlFromProp second.
     */
    public static boolean isUrlMatch(@Nullable String urlFromProp, @Nullable String urlFromBack) {
        if (TextUtils.isEmpty(urlFromProp)) {
            return false;
        }
        if (!StringBuildUtils.matchesUrl(urlFromBack, urlFromProp)) {
            HiLog.warn("HianalyticsSDK", "isURLMatch(): URL check failed.");
            return false;
        }
        return true;
    }

    /**
     * Accepts a string of 1 to maxValue characters, so a length equal to maxValue passes. Null,
     * empty or longer input fails with a log naming paramName.
     */
    public static boolean checkStringLength(@NonNull String paramName, @Nullable String param, int maxValue) {
        if (TextUtils.isEmpty(param)) {
            HiLog.warn("HianalyticsSDK", "checkString() Parameter is empty : " + paramName);
            return false;
        }
        if (param.length() > maxValue) {
            HiLog.warn("HianalyticsSDK", "checkString() Failure of parameter length check! Parameter:" + paramName);
            return false;
        }
        return true;
    }

    /**
     * A fresh 16 random bytes, the IV length the AES helpers use and splitHexPayload expects.
     */
    @NonNull
    public static byte[] generateRandomBytes16() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] iv = new byte[16];
        secureRandom.nextBytes(iv);
        return iv;
    }

    /**
     * AES/CBC/PKCS5 encryption with a hex key and the given IV. Returns the ciphertext, or an
     * empty array on a guard failure or any logged crypto exception. The key must decode to 16, 24
     * or 32 bytes and the IV to 16, or init throws. Output is the input length rounded up to the
     * next multiple of 16, with a full block added when already aligned.
     */
    @NonNull
    public static byte[] aesEncryptBytes(@Nullable String keySpecHexStr, @Nullable byte[] iv, byte[] content) {
        if (keySpecHexStr == null || iv == null || iv.length == 0) {
            return new byte[0];
        }
        // This initial message is the one logged for IllegalBlockSizeException, whose catch leaves
        // it unchanged.
        String errInfo = "aesEncrypt(): doFinal - The provided block is not filled with";
        try {
            Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = GeneralUtils.hexToBytes(keySpecHexStr);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            ciper.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return ciper.doFinal(content);
        } catch (NoSuchAlgorithmException noSuchEx) {
            errInfo = "aesEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidEx) {
            errInfo = "aesEncrypt(): init - Invalid key!";
        } catch (InvalidAlgorithmParameterException pramEx) {
            errInfo = "aesEncrypt(): init - Invalid algorithm parameters !";
        } catch (NoSuchPaddingException noPadEx) {
            errInfo = "aesEncrypt(): No such filling parameters ";
        } catch (BadPaddingException badEx) {
            errInfo = "aesEncrypt(): False filling parameters!";
        } catch (IllegalBlockSizeException e) {
        }
        HiLog.warn("AesCrypter", errInfo);
        return new byte[0];
    }

    /**
     * Encrypts with RSA OAEP (SHA-1 with MGF1) under a fixed public key held as hex of its X.509
     * encoding. Any failure is logged and becomes CryptoException. Input longer than OAEP allows
     * for the key size fails in doFinal and takes that path.
     */
    @NonNull
    @SuppressLint(value={"TrulyRandom", "GetInstance"})
    public static byte[] rsaEncryptBytes(@NonNull byte[] data) throws CryptoException {
        String errInfo;
        String key = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100c54db230ca0e0f37b105a3cd364dd20c76d3574a781f884aeb7d7548fb33928eaafe7cf9d94b3dcb553bbb9e61821738b359da9f8cf1e9281cfbf842d1e55658d041b98ce28d81f5c7fe8b85b528f6afea350f28da6e833df875e19a6c71c59050298b28323c8910980c12a8e731e0c47dc14da076e88e25a8b7e9a7c33b27baf12e1c9de861523af15f577789389b700578670b6e37ff5e49cb4254efce57d5861aedca86e5baf1205b09cd7f742b38065559f0f70676754915acca5ad6eeaa0d68dfd5143d0a50faedb6cda3b13852705c881ba5b587ecbbb4467cbed08b6754a3f424d90c66fd3b82d48bd5c132b88ff36da668f5adc286ec8317166c70110203010001";
        try {
            PublicKey publicKey = GeneralUtils.parsePublicKey(key);
            if (publicKey == null) {
                // A null key is routed through the encoding catch, so it shares the log-and-throw
                // path.
                throw new UnsupportedEncodingException();
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (UnsupportedEncodingException e) {
            errInfo = "rsaEncrypt(): getBytes - Unsupported coding format!";
        } catch (NoSuchAlgorithmException noSuchEx) {
            errInfo = "rsaEncrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidEx) {
            errInfo = "rsaEncrypt(): init - Invalid key!";
        } catch (NoSuchPaddingException noPadEx) {
            errInfo = "rsaEncrypt():  No such filling parameters ";
        } catch (BadPaddingException badEx) {
            errInfo = "rsaEncrypt():False filling parameters!";
        } catch (InvalidKeySpecException keyEx) {
            errInfo = "rsaEncrypt(): Invalid key specification";
        } catch (IllegalBlockSizeException bsEx) {
            errInfo = "rsaEncrypt(): doFinal - The provided block is not filled with";
        }
        HiLog.warn("RsaCryPter", errInfo);
        throw new CryptoException();
    }

    /**
     * Opens the private preferences file whose name getPreferenceFileName builds from fileSuffix.
     */
    @NonNull
    public static SharedPreferences getPreferences(@NonNull Context context, @NonNull String fileSuffix) {
        String fileName = GeneralUtils.getPreferenceFileName(context, fileSuffix);
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reads key with the getter chosen by defaultValue's type and returns defaultValue when the
     * key is absent. A value stored as another type causes ClassCastException, which is logged,
     * and defaultValue is returned. A default of any other type, or null, skips reading and comes
     * back as is. Null preferences or a null or empty key return "" whatever the default.
     */
    @Nullable
    public static Object getPreferenceValue(@Nullable SharedPreferences sharedPreferences, @Nullable String key, @Nullable Object defaultValue) {
        if (sharedPreferences == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            if (defaultValue instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean)defaultValue);
            }
            if (defaultValue instanceof Float) {
                return Float.valueOf(sharedPreferences.getFloat(key, ((Float)defaultValue).floatValue()));
            }
            if (defaultValue instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer)defaultValue);
            }
            if (defaultValue instanceof Long) {
                return sharedPreferences.getLong(key, ((Long)defaultValue).longValue());
            }
            if (defaultValue instanceof String) {
                return sharedPreferences.getString(key, (String)defaultValue);
            }
        } catch (ClassCastException e) {
            HiLog.warn("HiAnalyticsSharedPreference", "getInfoFromSP() class cast Exception !");
        }
        return defaultValue;
    }

    /**
     * Encrypts with the KeyProvider key and a new random IV, returning hex IV followed by hex
     * ciphertext, the layout splitHexPayload expects. A fresh IV per call makes equal plaintexts
     * encrypt differently. A null plain text yields just the IV hex.
     */
    @NonNull
    public static String aesEncryptWithStoredKey(@Nullable String plainText, @NonNull Context context) {
        String hexKey = KeyProvider.getInstance(context).getKey();
        byte[] iv = GeneralUtils.generateRandomBytes16();
        String encrypedInfo = GeneralUtils.aesEncrypt2(hexKey, iv, plainText);
        return GeneralUtils.encodeWithSuffix(iv, encrypedInfo);
    }

    /**
     * Reads a system property by reflection on android.os.SystemProperties, and tries a vendor
     * class next when the first result is empty. An empty key returns defaultValue directly.
     */
    @Nullable
    public static String getSystemProperty(@Nullable String key, @Nullable String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String res = GeneralUtils.invokeStaticStringMethod("android.os.SystemProperties", key, defaultValue);
        if (TextUtils.isEmpty(res)) {
            res = GeneralUtils.invokeStaticStringMethod("com.huawei.android.os.SystemPropertiesEx", key, defaultValue);
        }
        return res;
    }

    /**
     * Reverse of aesEncryptBytes: takes the hex key, the given IV and the hex ciphertext, decrypts
     * with AES/CBC/PKCS5 and decodes the result as UTF-8. A wrong key or IV usually ends in
     * BadPaddingException; any failure is logged and gives "".
     */
    @NonNull
    public static String aesDecrypt2(@Nullable String keySpecHexStr, @Nullable byte[] iv, @Nullable String strSrc) {
        if (keySpecHexStr == null || iv == null || iv.length == 0 || strSrc == null) {
            return "";
        }
        // This initial message is the one logged for IllegalBlockSizeException, such as ciphertext
        // whose length is not a multiple of 16 bytes, since that catch leaves it unchanged.
        String errInfo = "aesDecrypt(): doFinal - The provided block is not filled with";
        try {
            Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = GeneralUtils.hexToBytes(keySpecHexStr);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            ciper.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] src = GeneralUtils.hexToBytes(strSrc);
            byte[] result = ciper.doFinal(src);
            return new String(result, "UTF-8");
        } catch (NoSuchAlgorithmException noSuchEx) {
            errInfo = "aesDecrypt(): getInstance - No such algorithm,transformation";
        } catch (InvalidKeyException invalidEx) {
            errInfo = "aesDecrypt(): init - Invalid key!";
        } catch (InvalidAlgorithmParameterException pramEx) {
            errInfo = "aesDecrypt(): init - Invalid algorithm parameters !";
        } catch (NoSuchPaddingException noPadEx) {
            errInfo = "aesDecrypt():  No such filling parameters ";
        } catch (BadPaddingException badEx) {
            errInfo = "aesDecrypt(): False filling parameters!";
        } catch (UnsupportedEncodingException unsupportEx) {
            errInfo = "aesDecrypt(): getBytes - Unsupported coding format!";
        } catch (IllegalBlockSizeException e) {
        }
        HiLog.warn("AesCrypter", errInfo);
        return "";
    }

    /**
     * Decodes the hex to bytes and reads them as an X.509 SubjectPublicKeyInfo RSA key; malformed
     * input throws InvalidKeySpecException.
     */
    @Nullable
    public static PublicKey parsePublicKey(@NonNull String hexSource) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String pubKey = hexSource;
        byte[] keyBytes = GeneralUtils.hexToBytes(pubKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA").generatePublic(keySpec);
    }

    /**
     * A preference file name is a fixed prefix, tapName, an underscore and the package name, so
     * different tap names and packages get separate files.
     */
    @NonNull
    public static String getPreferenceFileName(@NonNull Context context, @NonNull String tapName) {
        return StringBuildUtils.concat("hianalytics_", tapName, "_", context.getPackageName());
    }
}
