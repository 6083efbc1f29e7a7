package com.ralreno.core.util.js;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 数据库: the SQLite database of each web app (one file per appid). A page's SQL runs with its
 * "parameter" values bound to the ? marks. Answers a JSON string: status "1" and, for a query,
 * the rows under "list"; status "0" and "desc" when the SQL fails.
 */
public class DbUtil {

    private static DbUtil instance;

    public static synchronized DbUtil getInstance() {
        if (instance == null) {
            instance = new DbUtil();
        }
        return instance;
    }

    private SQLiteDatabase open(Context context, String appid) {
        return context.openOrCreateDatabase("jsdb_" + appid + ".db", Context.MODE_PRIVATE, null);
    }

    public synchronized String execSQL(Context context, String appid, String sql, List<String> params) {
        SQLiteDatabase db = null;
        try {
            db = open(context, appid);
            db.execSQL(sql, params.toArray(new Object[0]));
            return SessionUtil.result("1", null, null);
        } catch (Exception e) {
            Log.e(e);
            return SessionUtil.result("0", "desc", e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized String query(Context context, String appid, String sql, List<String> params) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open(context, appid);
            cursor = db.rawQuery(sql, params.toArray(new String[0]));
            JSONArray list = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? "" : cursor.getString(i));
                }
                list.put(row);
            }
            return SessionUtil.result("1", "list", list);
        } catch (Exception e) {
            Log.e(e);
            return SessionUtil.result("0", "desc", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
