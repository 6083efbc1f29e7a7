package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and device helpers (those of GeneralUtils) plus reading ISO 8601 time stamps.
 */
public class DateUtils extends GeneralUtils {

    /**
     * Reads an ISO 8601 stamp such as "2020-03-12T11:00:00Z", "2020-03-12T11:00:00.123Z" or
     * "2020-03-12T11:00:00+08:00"; a stamp without zone is taken as UTC.
     */
    public static Date parse(String stamp) throws ParseException {
        String s = stamp.trim();
        if (s.endsWith("Z") || s.endsWith("z")) {
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.matches(".*[+-]\\d\\d:\\d\\d$")) {
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        } else if (!s.matches(".*[+-]\\d{4}$")) {
            s = s + "+0000";
        }
        String pattern = s.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(s);
    }
}
