/*
 * Keeps per-user favourite songs in the faverite table, passing them in and out as StringBundle
 * objects whose value1 to value5 hold song id, song name, singer, logo and path.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.StringBundle;

public class FaveriteHelper {

    public SQLiteDatabase db;

    public FaveriteHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
    }

    public void addFaverite(StringBundle b, String userid) {
        // The user id is passed separately from the bundle. Each call inserts a new row without
        // checking for an existing one.
        db.execSQL("insert into faverite (songId, songName, singer, userId, logo, path) values (?,?,?,?,?,?)",
                new String[]{b.value1, b.value2, b.value3, userid, b.value4, b.value5});
    }

    public void deleteFaverite(String songId, String userId) {
        // Removes all rows for this song and user pair, duplicates included.
        db.execSQL("delete from faverite where songId=? and userId=?",
                new String[]{songId, userId});
    }

    public ArrayList<StringBundle> getAll(String userId) {
        // Returns null, not an empty list, when the user has no favourites.
        ArrayList<StringBundle> al = null;
        Cursor c = db.rawQuery("select * from faverite where userId=?",
                new String[]{userId});
        if (c != null) {
            if (c.moveToFirst()) {
                al = new ArrayList<StringBundle>();
                do {
                    StringBundle b = new StringBundle();
                    b.value1 = c.getString(c.getColumnIndex("songId"));
                    b.value2 = c.getString(c.getColumnIndex("songName"));
                    b.value3 = c.getString(c.getColumnIndex("singer"));
                    c.getString(c.getColumnIndex("userId"));
                    b.value4 = c.getString(c.getColumnIndex("logo"));
                    b.value5 = c.getString(c.getColumnIndex("path"));
                    al.add(b);
                } while (c.moveToNext());
            }
            c.close();
        }
        return al;
    }

    /**
     * Counts rows, so repeated entries for one song are each counted.
     */
    public int getSum(String userId) {
        int r = 0;
        Cursor c = db.rawQuery("select count(*) from faverite where userId=?",
                new String[]{userId});
        if (c != null) {
            if (c.moveToFirst()) {
                r = c.getInt(0);
            }
            c.close();
        }
        return r;
    }

    /**
     * u is the user id and s the song id, bound in that order.
     */
    public boolean isFaverite(String u, String s) {
        Cursor c = db.rawQuery("select * from faverite where userId=? and songId=?",
                new String[]{u, s});
        if (c != null) {
            if (c.moveToFirst()) {
                c.close();
                return true;
            }
            c.close();
        }
        return false;
    }
}
