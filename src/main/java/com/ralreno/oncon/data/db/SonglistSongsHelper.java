package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.myyule.data.SongListSongData;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The songs of the account's song lists (table songlistsongs, by the song's songlistId).
 */
public class SonglistSongsHelper {

    public SQLiteDatabase db;

    public SonglistSongsHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
        db.execSQL("create table if not exists songlistsongs (_id integer primary key autoincrement, listid text, resId text, "
                + "title text, nickName text, path text, logo text, localPath text)");
    }

    public void addSong(SongListSongData song) {
        ContentValues values = values(song);
        values.put("listid", song.songlistId);
        db.insert("songlistsongs", null, values);
    }

    /** Returns how many rows went. */
    public int del(String listId, String resId) {
        return db.delete("songlistsongs", "listid = ? and resId = ?", new String[]{listId, resId});
    }

    public void delAll() {
        db.delete("songlistsongs", null, null);
    }

    public boolean isExits(String listId, String resId) {
        Cursor c = db.query("songlistsongs", new String[]{"_id"}, "listid = ? and resId = ?", new String[]{listId, resId},
                null, null, null);
        boolean exists = c.moveToFirst();
        c.close();
        return exists;
    }

    public ArrayList<SongListSongData> getSongsByListid(String listId) {
        ArrayList<SongListSongData> songs = read(db.query("songlistsongs", null, "listid = ?", new String[]{listId},
                null, null, "_id"));
        for (SongListSongData song : songs) {
            song.songlistId = listId;
        }
        return songs;
    }

    static ContentValues values(SongListSongData song) {
        ContentValues values = new ContentValues();
        values.put("resId", song.getResId());
        values.put("title", song.getTitle());
        values.put("nickName", song.getNickName());
        values.put("path", song.getPath());
        values.put("logo", song.getLogo());
        values.put("localPath", song.getLocalPath());
        return values;
    }

    static ArrayList<SongListSongData> read(Cursor c) {
        ArrayList<SongListSongData> songs = new ArrayList<SongListSongData>();
        while (c.moveToNext()) {
            SongListSongData song = new SongListSongData();
            song.setResId(c.getString(c.getColumnIndex("resId")));
            song.setTitle(c.getString(c.getColumnIndex("title")));
            song.setNickName(c.getString(c.getColumnIndex("nickName")));
            song.setPath(c.getString(c.getColumnIndex("path")));
            song.setLogo(c.getString(c.getColumnIndex("logo")));
            song.setLocalPath(c.getString(c.getColumnIndex("localPath")));
            songs.add(song);
        }
        c.close();
        return songs;
    }
}
