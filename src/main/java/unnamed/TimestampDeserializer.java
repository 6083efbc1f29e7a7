/*
 * Turns an already-parsed JSON value into a java.sql.Timestamp: null and empty strings give null,
 * Dates and Numbers are taken as epoch milliseconds, and strings are first tried with the parser's
 * date format, then as a long.
 */
package unnamed;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class TimestampDeserializer extends BaseDeserializer implements JsonConverter {
    public final static TimestampDeserializer INSTANCE = new TimestampDeserializer();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(JsonParser parser, Type clazz, Object fieldName, Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof Date) {
            Date date = (Date) object;

            return (T) new Timestamp(date.getTime());
        }

        if (object instanceof Number) {
            // A fractional value is truncated: 1500.9 becomes 1500 ms.
            return (T) new Timestamp(((Number) object).longValue());
        }

        if (object instanceof String) {
            String str = (String) object;
            if (str.length() == 0) {
                return null;
            }

            DateFormat dateFormat = parser.getDateFormat();
            try {
                Date date = dateFormat.parse(str);

                return (T) new Timestamp(date.getTime());
            } catch (ParseException e) {
                // fall back to epoch milliseconds
            }

            // Text that neither the date format nor parseLong accepts throws
            // NumberFormatException.
            long longVal = Long.parseLong(str);

            return (T) new Timestamp(longVal);
        }

        // Any other value type, such as a Boolean, is rejected.
        throw new PropertyException("parse error");
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
