/*
 * Answers whether contact ids are marked as registered by combining a local imroster table with
 * OnconApiClient's status query. Each method first reads the isreg column for the ids from the
 * database named by dbName, and uses "-1" when no row exists. It then queries the ids that need
 * refreshing and writes the answers back with an update, or, when the update touched no rows, with
 * an insert of a row that has an empty nickname. An id is stored as "0" when the returned userlist
 * contains it (for a single-id query, when the list is non-empty) and as "1" otherwise.
 * checkRegistered and fetchRegistrationAsync do the remote step on a new thread and report through
 * the callback field, while checkRegisteredBatch and checkRegisteredSync block until it is done.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.DatabaseMan;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneLookup {

    /**
     * Receives results from the worker threads that checkRegistered and fetchRegistrationAsync
     * start, so both methods run on that thread and not on the caller's.
     */
    public interface RegistrationListener {
        void onRegistrationResult(String userId, String registered);

        void onBatchResult(List<String[]> results);
    }

    public Context context;
    /**
     * Optional; when it is null the results are still written to imroster, but no one is notified.
     */
    public RegistrationListener callback;
    /**
     * Name of the database passed to DatabaseMan for every read and write in this class.
     */
    public String dbName;

    public PhoneLookup(Context c, String dbName) {
        this.context = c;
        this.dbName = dbName;
    }

    /**
     * Returns the cached isreg value at once, or "-1" if there is no row or any step before the
     * thread starts throws. Unless that value is "0", it also starts a thread that runs the query,
     * stores "0" or "1" and calls onRegistrationResult. The returned value therefore never
     * reflects that refresh; the fresh value arrives only through the callback.
     */
    public String checkRegistered(final String onconid) {
        String registered = "-1";

        try {
            SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);

            Cursor cursor = db.rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                registered = cursor.getString(cursor.getColumnIndex("isreg"));

                cursor.close();
            } else {
                cursor.close();
            }
            // A cached "0" is treated as final and skips the query; "-1", "1" or any other value
            // triggers a refresh.
            if (!"0".equalsIgnoreCase(registered)) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            final SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);
                            ArrayList<String> idlist = new ArrayList<String>();
                            idlist.add(onconid);

                            final String[] registeredStr = new String[1];

                            JSONObject jsonObj = new OnconApiClient(context).queryImRegStatus(idlist);
                            // A null response is treated like an empty userlist, so the id is then
                            // stored as "1".
                            JSONArray userList = jsonObj == null ? new JSONArray() : jsonObj.getJSONArray("userlist");

                            // Only one id was sent, so any entry in userlist is taken to mean that
                            // id; the entry's content is not compared.
                            if (userList.length() > 0) {
                                registeredStr[0] = "0";
                                ContentValues values = new ContentValues();
                                values.put("isreg", "0");
                                // Update first, and insert a new row only when no existing row
                                // matched, so repeated calls never create a second row for the id.
                                int row = db.update("imroster", values, "onconid = ?", new String[]{onconid});
                                if (row == 0) {
                                    ContentValues values2 = new ContentValues();
                                    values2.put("onconid", onconid);
                                    values2.put("nickname", "");
                                    values2.put("isreg", "0");
                                    db.insert("imroster", null, values2);
                                }
                            } else {
                                registeredStr[0] = "1";
                                ContentValues values = new ContentValues();
                                values.put("isreg", "1");
                                int row = db.update("imroster", values, "onconid = ?", new String[]{onconid});
                                if (row == 0) {
                                    ContentValues values2 = new ContentValues();
                                    values2.put("onconid", onconid);
                                    values2.put("nickname", "");
                                    values2.put("isreg", "1");
                                    db.insert("imroster", null, values2);
                                }
                            }

                            if (callback != null)
                                callback.onRegistrationResult(onconid, registeredStr[0]);
                        } catch (Exception e) {
                            // Query, JSON or database failures are logged, and the callback is
                            // then not called.
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                }.start();

            }
        } catch (Exception e) {
        }
        return registered;
    }

    /**
     * Blocking batch lookup that returns one [id, isreg] pair per input id, in input order. It
     * queries only the ids with no cached row; a cached "1" is returned as it is, unlike in
     * fetchRegistrationAsync. A failure before the query step is swallowed, and the pairs built so
     * far are returned.
     */
    public List<String[]> checkRegisteredBatch(List<String> onconids) {
        final List<String[]> results = new ArrayList<String[]>();

        try {
            SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);
            String dbids = "";
            for (int i = 0; i < onconids.size(); i++) {
                if (i > 0) {
                    dbids += ",";
                }
                // quotes are doubled so an id cannot break out of the SQL literal
                dbids += "'" + String.valueOf(onconids.get(i)).replace("'", "''") + "'";
                // Every id starts as "-1" and keeps that value unless a cursor row or the query
                // result replaces it.
                results.add(new String[]{onconids.get(i), "-1"});
            }
            Cursor cursor = db.rawQuery("select * from imroster where onconid in (" + dbids + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows are matched case-insensitively, and the break fills only the first
                    // entry for an id, so a repeated id keeps "-1" in its later entries and is
                    // queried again.
                    for (String[] str : results) {
                        if (str[0].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("onconid")))) {
                            str[1] = cursor.getString(cursor.getColumnIndex("isreg"));
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            ArrayList<String> notregedlist = new ArrayList<String>();
            final List<String[]> getnetregedlist = new ArrayList<String[]>();
            // Example: for ids [a, b] with a cached as "1" and no row for b, results are
            // [[a,"1"],[b,"-1"]]; only b is sent, and a userlist of ["B"] turns it into "0", which
            // is stored and copied into results.
            for (String[] str : results) {
                if ("-1".equals(str[1])) {
                    notregedlist.add(str[0]);
                    // Each queried id starts as "1" and becomes "0" only if the userlist names it.
                    getnetregedlist.add(new String[]{str[0], "1"});
                }
            }
            if (notregedlist.size() > 0) {
                try {
                    JSONObject jsonObj = new OnconApiClient(context).queryImRegStatus(notregedlist);
                    JSONArray userList = jsonObj.getJSONArray("userlist");
                    if (userList.length() > 0) {
                        for (int i = 0; i < userList.length(); i++) {
                            for (String[] str : getnetregedlist) {
                                if (str[0].equalsIgnoreCase((String) userList.get(i))) {
                                    str[1] = "0";
                                }
                            }
                        }
                    }
                    db = DatabaseMan.getInstance().getDB(dbName);
                    for (String[] str : getnetregedlist) {
                        ContentValues values = new ContentValues();
                        values.put("isreg", str[1]);
                        int row = db.update("imroster", values, "onconid = ?", new String[]{str[0]});
                        if (row == 0) {
                            ContentValues values2 = new ContentValues();
                            values2.put("onconid", str[0]);
                            values2.put("nickname", "");
                            values2.put("isreg", str[1]);
                            db.insert("imroster", null, values2);
                        }
                        // There is no break here, so every entry in results that has this id,
                        // duplicates included, receives the new value.
                        for (String[] s : results) {
                            if (str[0].equalsIgnoreCase(s[0])) {
                                s[1] = str[1];
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
            }

        } catch (Exception e) {
        }
        return results;
    }

    /**
     * Returns the list at once, but a background thread fills it, so a caller that reads it right
     * after the call may find it empty or only partly built; the finished list is passed to
     * onBatchResult. Unlike checkRegisteredBatch, ids cached as "1" are queried again here, and
     * only "0" is kept as final.
     */
    public List<String[]> fetchRegistrationAsync(final List<String> onconIds) {
        final List<String[]> results = new ArrayList<String[]>();

        new Thread() {
            @Override
            public void run() {
                try {
                    String dbids = "";
                    for (int i = 0; i < onconIds.size(); i++) {
                        if (i > 0) {
                            dbids += ",";
                        }
                        // quotes are doubled so an id cannot break out of the SQL literal
                        dbids += "'" + String.valueOf(onconIds.get(i)).replace("'", "''") + "'";
                        results.add(new String[]{onconIds.get(i), "-1"});
                    }

                    SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);
                    Cursor cursor = db.rawQuery("select * from imroster where onconid in (" + dbids + ")", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            for (String[] str : results) {
                                if (str[0].equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("onconid")))) {
                                    str[1] = cursor.getString(cursor.getColumnIndex("isreg"));
                                    break;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    ArrayList<String> notregedlist = new ArrayList<String>();
                    final List<String[]> getnetregedlist = new ArrayList<String[]>();
                    for (String[] str : results) {
                        if ("-1".equals(str[1]) || "1".equals(str[1])) {
                            notregedlist.add(str[0]);
                            getnetregedlist.add(new String[]{str[0], "1"});
                        }
                    }
                    // If every id is cached as "0", no query runs and onBatchResult gets the
                    // cached values; a failed query leaves the values read so far.
                    if (notregedlist.size() > 0) {
                        try {
                            JSONObject jsonObj = new OnconApiClient(context).queryImRegStatus(notregedlist);
                            JSONArray userList = jsonObj == null ? new JSONArray() : jsonObj.getJSONArray("userlist");

                            if (userList.length() > 0) {
                                for (int i = 0; i < userList.length(); i++) {
                                    for (String[] str : getnetregedlist) {
                                        // Matching is case-insensitive, and the break below sets
                                        // only the first entry for an id, unlike the batch method,
                                        // which sets every match.
                                        if (str[0].equalsIgnoreCase((String) userList.get(i))) {
                                            str[1] = "0";
                                            break;
                                        }
                                    }
                                }
                            }

                            // Writes each queried id back with the same update-then-insert step
                            // before copying its value into results.
                            for (String[] str : getnetregedlist) {
                                ContentValues values = new ContentValues();
                                values.put("isreg", str[1]);
                                int row = db.update("imroster", values, "onconid = ?", new String[]{str[0]});
                                if (row == 0) {
                                    ContentValues values2 = new ContentValues();
                                    values2.put("onconid", str[0]);
                                    values2.put("nickname", "");
                                    values2.put("isreg", str[1]);
                                    db.insert("imroster", null, values2);
                                }
                                for (String[] s : results) {
                                    if (str[0].equalsIgnoreCase(s[0])) {
                                        s[1] = str[1];
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.error(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                    // An exception outside the inner try, such as a database error while reading
                    // the cache, ends the thread without calling back.
                    if (callback != null)
                        callback.onBatchResult(results);
                } catch (Exception e) {
                }
            }
        }.start();

        return results;
    }

    /**
     * Blocking single-id lookup. It reads the cache and, unless the cached value is "0", runs the
     * status query on the calling thread and returns the fresh "0" or "1".
     */
    public String checkRegisteredSync(String onconid) {
        String registered = "-1";

        try {
            SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);

            Cursor cursor = db.rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                registered = cursor.getString(cursor.getColumnIndex("isreg"));

                cursor.close();
            } else {
                cursor.close();
            }
            if (!"0".equalsIgnoreCase(registered)) {
                try {
                    ArrayList<String> idlist = new ArrayList<String>();
                    idlist.add(onconid);

                    JSONObject jsonObj = new OnconApiClient(context).queryImRegStatus(idlist);
                    JSONArray userList = jsonObj.getJSONArray("userlist");

                    // the stored value is only returned if the roster update succeeded
                    String result;
                    // Same rule as checkRegistered: for one id, a non-empty userlist means "0".
                    if (userList.length() > 0) {
                        result = "0";
                        ContentValues values = new ContentValues();
                        values.put("isreg", result);
                        int row = db.update("imroster", values, "onconid = ?", new String[]{onconid});
                        if (row == 0) {
                            ContentValues values2 = new ContentValues();
                            values2.put("onconid", onconid);
                            values2.put("nickname", "");
                            values2.put("isreg", result);
                            db.insert("imroster", null, values2);
                        }
                    } else {
                        result = "1";
                        ContentValues values = new ContentValues();
                        values.put("isreg", result);
                        int row = db.update("imroster", values, "onconid = ?", new String[]{onconid});
                        if (row == 0) {
                            ContentValues values2 = new ContentValues();
                            values2.put("onconid", onconid);
                            values2.put("nickname", "");
                            values2.put("isreg", result);
                            db.insert("imroster", null, values2);
                        }
                    }
                    registered = result;
                } catch (Exception e) {
                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
        }
        // If the query or the write fails, the cached value, or "-1", is returned instead.
        return registered;
    }
}
