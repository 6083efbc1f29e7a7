/*
 * Collects request parameters in insertion order. It can tell whether any value is binary, or
 * render the non-empty String values as a URL-encoded query string in that same order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class RequestParams {

    public String baseUrl = null;
    // 参数
    public LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public RequestParams(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Object get(String key) {

        return params.get(key);
    }

    // 判断是否含有二进制
    public boolean hasBinaryData() {

        for (String key : params.keySet()) {
            Object value = params.get(key);

            // Only ByteArrayOutputStream and Bitmap values count as binary; other non-String types
            // do not.
            if (value instanceof ByteArrayOutputStream || value instanceof Bitmap) {
                return true;
            }
        }

        return false;
    }

    /**
     * URL编码
     * @return key1=value1&key2=value2...
     */
    public String toQueryString() {

        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            // Values that are not Strings or are empty are left out entirely, so no stray
            // separator is written for them.
            if (!(params.get(key) instanceof String) || TextUtils.isEmpty((String) params.get(key))) {
                continue;
            }
            // The separator is added before every written key except the first.
            if (first == true) {
                first = !first;
            } else {
                stringBuilder.append("&");
            }
            Object value = params.get(key);

            if (value instanceof String) {

                String urlValue = (String) value;
                if (!TextUtils.isEmpty(urlValue)) {
                    try {
                        // Keys and values are form-encoded as UTF-8: {q: "a b", n: "", img:
                        // Bitmap} yields q=a+b. UTF-8 is always supported in Java, so the catch is
                        // not expected to run.
                        String urlKey = URLEncoder.encode(key, "UTF-8");
                        urlValue = URLEncoder.encode(urlValue, "UTF-8");
                        stringBuilder.append(urlKey + "=" + urlValue);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String ret = stringBuilder.toString();
            }
        }

        return stringBuilder.toString();
    }
}
