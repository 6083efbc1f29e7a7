/*
 * Lets Calendar values go through the Date handling in both directions. Writing passes the
 * calendar's Date to the serializer. Reading delegates to DateDeserializer: a Calendar result is
 * returned unchanged, a null result gives null, and a Date is wrapped in a Calendar from
 * Calendar.getInstance().
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

public class CalendarCodec implements ObjectSerializer, JsonConverter {

    public static final CalendarCodec INSTANCE = new CalendarCodec();

    public CalendarCodec() {
    }

    @Override
    public void write(SerializeContext serializer, Object object, Object fieldName,
                      Type fieldType) throws IOException {
        Calendar date = (Calendar) object;

        serializer.writeObject(date.getTime());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T fromJson(JsonParser parser, Type type, Object fieldName) {
        Object value = DateDeserializer.INSTANCE.fromJson(parser, type, fieldName);

        if (value instanceof Calendar) {
            return (T) value;
        }

        Date date = (Date) value;

        if (date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return (T) calendar;
    }

    @Override
    public int getVersion() {
        return 2;
    }

}
