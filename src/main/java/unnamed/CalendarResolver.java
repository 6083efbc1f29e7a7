package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calendar in the phone's calendar provider: its events and their reminders, read and
 * written as maps with the page's keys (id, calendarId, title, description, location, startDate,
 * endDate in ms, timeZone, hasAlarm, allDay, availability, accessLevel, status, reminders with
 * id, eventId, minutes, method).
 */
public class CalendarResolver {

    public static final String CALENDARS_NAME = "oncon";
    public static final String CALENDARS_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;

    public final Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
    public final Uri eventsUri = CalendarContract.Events.CONTENT_URI;
    public final Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
    public final ContentResolver resolver;

    private static final String[][] EVENT_KEYS = {
            {"calendarId", CalendarContract.Events.CALENDAR_ID},
            {"title", CalendarContract.Events.TITLE},
            {"description", CalendarContract.Events.DESCRIPTION},
            {"location", CalendarContract.Events.EVENT_LOCATION},
            {"startDate", CalendarContract.Events.DTSTART},
            {"endDate", CalendarContract.Events.DTEND},
            {"timeZone", CalendarContract.Events.EVENT_TIMEZONE},
            {"hasAlarm", CalendarContract.Events.HAS_ALARM},
            {"allDay", CalendarContract.Events.ALL_DAY},
            {"availability", CalendarContract.Events.AVAILABILITY},
            {"accessLevel", CalendarContract.Events.ACCESS_LEVEL},
            {"status", CalendarContract.Events.STATUS}};
    private static final String[][] REMINDER_KEYS = {
            {"eventId", CalendarContract.Reminders.EVENT_ID},
            {"minutes", CalendarContract.Reminders.MINUTES},
            {"method", CalendarContract.Reminders.METHOD}};

    public CalendarResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The id of the app's calendar, or -1 when there is none yet.
     */
    public int findCalendarId(Context context) {
        Cursor c = resolver.query(calendarsUri, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{CALENDARS_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public boolean hasEvent(long id) {
        return exists(eventsUri, id);
    }

    public boolean hasReminder(long id) {
        return exists(remindersUri, id);
    }

    public Uri insertEvent(Map<String, Object> event) {
        ContentValues values = values(event, EVENT_KEYS);
        if (!values.containsKey(CalendarContract.Events.EVENT_TIMEZONE)) {
            values.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
        }
        return resolver.insert(eventsUri, values);
    }

    public int updateEvent(Map<String, Object> event) {
        return resolver.update(ContentUris.withAppendedId(eventsUri, Long.parseLong((String) event.get("id"))),
                values(event, EVENT_KEYS), null, null);
    }

    /**
     * Inserts a reminder into uri, or into the provider's reminders when uri is null.
     */
    public Uri insertReminder(Map<String, Object> reminder, Uri uri) {
        return resolver.insert(uri == null ? remindersUri : uri, values(reminder, REMINDER_KEYS));
    }

    public int updateReminder(Map<String, Object> reminder) {
        return resolver.update(ContentUris.withAppendedId(remindersUri, Long.parseLong((String) reminder.get("id"))),
                values(reminder, REMINDER_KEYS), null, null);
    }

    /**
     * Deletes the events with the given ids from the calendar calId; asSyncAdapter deletes them
     * outright instead of marking them deleted.
     */
    public void deleteEvents(List<String> ids, String calId, boolean asSyncAdapter) {
        Uri uri = eventsUri;
        if (asSyncAdapter) {
            uri = uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        for (String id : ids) {
            resolver.delete(uri, CalendarContract.Events._ID + "=? AND " + CalendarContract.Events.CALENDAR_ID + "=?",
                    new String[]{id, calId});
        }
    }

    /**
     * The events of query's calendarId (and id, when given), each with its reminders.
     */
    public List<Map<String, Object>> queryEventList(Map<String, Object> query) {
        String selection = CalendarContract.Events.CALENDAR_ID + "=?";
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(query.get("calendarId")));
        if (query.get("id") != null) {
            selection += " AND " + CalendarContract.Events._ID + "=?";
            args.add(String.valueOf(query.get("id")));
        }
        List<Map<String, Object>> list = read(eventsUri, EVENT_KEYS, selection, args.toArray(new String[0]));
        for (Map<String, Object> event : list) {
            event.put("reminders", read(remindersUri, REMINDER_KEYS, CalendarContract.Reminders.EVENT_ID + "=?",
                    new String[]{(String) event.get("id")}));
        }
        return list;
    }

    private boolean exists(Uri uri, long id) {
        Cursor c = resolver.query(ContentUris.withAppendedId(uri, id), new String[]{"_id"}, null, null, null);
        try {
            return c != null && c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static ContentValues values(Map<String, Object> map, String[][] keys) {
        ContentValues values = new ContentValues();
        for (String[] key : keys) {
            Object value = map.get(key[0]);
            if (value != null && !"".equals(value)) {
                values.put(key[1], String.valueOf(value));
            }
        }
        return values;
    }

    private List<Map<String, Object>> read(Uri uri, String[][] keys, String selection, String[] args) {
        String[] projection = new String[keys.length + 1];
        projection[0] = "_id";
        for (int i = 0; i < keys.length; i++) {
            projection[i + 1] = keys[i][1];
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor c = resolver.query(uri, projection, selection, args, null);
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("id", c.getString(0));
                for (int i = 0; i < keys.length; i++) {
                    row.put(keys[i][0], c.getString(i + 1));
                }
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
