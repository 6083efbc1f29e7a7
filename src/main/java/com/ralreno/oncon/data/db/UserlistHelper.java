package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The names of the music users this account has seen (table userlist of the account's database).
 */
public class UserlistHelper {

    public SQLiteDatabase db;

    public UserlistHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
        db.execSQL("create table if not exists userlist (_id integer primary key autoincrement, userid text, name text)");
    }

    public boolean isExistUser(String userid) {
        Cursor c = db.query("userlist", new String[]{"_id"}, "userid = ?", new String[]{userid}, null, null, null);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    public void insertUser(String userid, String name) {
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("name", name);
        db.insert("userlist", null, values);
    }

    public void updateName(String userid, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("userlist", values, "userid = ?", new String[]{userid});
    }
}
