package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.myyule.data.SongListData;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The account's song lists (table songlist).
 */
public class SonglistHelper {

    public SQLiteDatabase db;

    public SonglistHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
        db.execSQL("create table if not exists songlist (_id integer primary key autoincrement, id text, title text, "
                + "groupName text, songSum text)");
    }

    public void addSongList(SongListData list) {
        ContentValues values = new ContentValues();
        values.put("id", list.getId());
        values.put("title", list.getTitle());
        values.put("groupName", list.getGroupName());
        values.put("songSum", list.getSongSum());
        db.insert("songlist", null, values);
    }

    public void deleteSongList(String id) {
        db.delete("songlist", "id = ?", new String[]{id});
    }

    public void deleleAll() {
        db.delete("songlist", null, null);
    }

    public ArrayList<SongListData> findAll() {
        ArrayList<SongListData> lists = new ArrayList<SongListData>();
        Cursor c = db.query("songlist", null, null, null, null, null, "_id");
        while (c.moveToNext()) {
            SongListData list = new SongListData();
            list.setId(c.getString(c.getColumnIndex("id")));
            list.setTitle(c.getString(c.getColumnIndex("title")));
            list.setGroupName(c.getString(c.getColumnIndex("groupName")));
            list.setSongSum(c.getString(c.getColumnIndex("songSum")));
            lists.add(list);
        }
        c.close();
        return lists;
    }
}
