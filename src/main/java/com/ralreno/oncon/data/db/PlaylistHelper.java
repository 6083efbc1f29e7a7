package com.ralreno.oncon.data.db;


import com.ralreno.myyule.data.SongListSongData;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The songs of the account's play list, in the order they were added (table playlist).
 */
public class PlaylistHelper {

    public SQLiteDatabase db;

    public PlaylistHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
        db.execSQL("create table if not exists playlist (_id integer primary key autoincrement, resId text, title text, "
                + "nickName text, path text, logo text, localPath text)");
    }

    public void addSong(SongListSongData song) {
        db.insert("playlist", null, SonglistSongsHelper.values(song));
    }

    /** Returns how many rows went. */
    public int del(String resId) {
        return db.delete("playlist", "resId = ?", new String[]{resId});
    }

    public void delAll() {
        db.delete("playlist", null, null);
    }

    public SongListSongData getSong(String resId) {
        ArrayList<SongListSongData> songs = SonglistSongsHelper.read(db.query("playlist", null, "resId = ?",
                new String[]{resId}, null, null, "_id"));
        return songs.isEmpty() ? null : songs.get(0);
    }

    public ArrayList<SongListSongData> getSongs() {
        return SonglistSongsHelper.read(db.query("playlist", null, null, null, null, null, "_id"));
    }
}
