/*
 * Stores download records in the downloaded table of the user's encrypted database, mapping
 * DownloadData fields one-to-one onto columns. isLocal holds the strings true or false:
 * delDownloaded removes the true rows and delDownloading the false ones. FileURL is the key for
 * single-record reads, updates and deletes. Every public method first checks the handle. If it is
 * null, the method opens the database of the account currently held by AccountData, so a helper
 * whose constructor lookup failed can still work later.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.galdetec.download.services.DownloadData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 *
 * 下载表
 *
 */
public class DownloadSongsHelper {

    /**
     * Database handle; may be null if the constructor's lookup returned null, in which case each
     * method reopens it for the current account.
     */
    public SQLiteDatabase db;

    public DownloadSongsHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
    }

    public void addSong(DownloadData data) {
        // Falls back to the logged-in account's database, which may differ from the userName given
        // to the constructor.
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        ContentValues values = new ContentValues();
        values.put("FileName", data.FileName);
        values.put("FileAuthor", data.FileAuthor);
        values.put("FileURL", data.FileURL);
        values.put("FileSongId", data.FileSongId);
        values.put("FileLogo", data.FileLogo);
        values.put("isLocal", data.isLocal);
        values.put("localPath", data.localPath);
        // New rows always start with an empty isRingtone; only udpSong writes the caller's value.
        values.put("isRingtone", "");
        db.insert("downloaded", null, values);
    }

    public void delDownloaded() {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        // isLocal is matched as the exact string true, so rows holding any other spelling are
        // kept.
        db.delete("downloaded", "isLocal = ?", new String[]{"true"});
    }

    public void delDownloading() {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        db.delete("downloaded", "isLocal = ?", new String[]{"false"});
    }

    public void del(String url) {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        // Removes every row with exactly this URL, whatever its isLocal value.
        db.delete("downloaded", "FileURL = ?", new String[]{url});
    }

    public void delAll() {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        // Empties the table regardless of isLocal.
        db.delete("downloaded", null, null);
    }

    /**
     * Pass true or false to get the matching set of records. Any exception while reading is logged
     * and the rows read so far are returned, so the result is never null but may be incomplete.
     */
    public ArrayList<DownloadData> getSongs(String isLocal) {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        ArrayList<DownloadData> downloadDatas = new ArrayList<DownloadData>();
        Cursor c = null;
        try {
            c = db.query("downloaded", null, "isLocal = ?", new String[]{isLocal}, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    DownloadData d = new DownloadData();
                    d.FileName = c.getString(c.getColumnIndex("FileName"));
                    d.FileAuthor = c.getString(c.getColumnIndex("FileAuthor"));
                    d.FileURL = c.getString(c.getColumnIndex("FileURL"));
                    d.FileSongId = c.getString(c.getColumnIndex("FileSongId"));
                    d.FileLogo = c.getString(c.getColumnIndex("FileLogo"));
                    d.isLocal = c.getString(c.getColumnIndex("isLocal"));
                    d.localPath = c.getString(c.getColumnIndex("localPath"));
                    d.isRingtone = c.getString(c.getColumnIndex("isRingtone"));
                    downloadDatas.add(d);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return downloadDatas;
    }

    public DownloadData getSongByURL(String url) {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        Cursor c = null;
        DownloadData d = null;
        try {
            // Yields the last row with this URL, or null if none exists or the query fails.
            c = db.query("downloaded", null, "FileURL = ?", new String[]{url}, null, null, null);
            if (c == null) {
                return null;
            }
            if (c.moveToFirst()) {
                do {
                    d = new DownloadData();
                    d.FileAuthor = c.getString(c.getColumnIndex("FileAuthor"));
                    d.FileName = c.getString(c.getColumnIndex("FileName"));
                    d.FileURL = c.getString(c.getColumnIndex("FileURL"));
                    d.FileSongId = c.getString(c.getColumnIndex("FileSongId"));
                    d.FileLogo = c.getString(c.getColumnIndex("FileLogo"));
                    d.isLocal = c.getString(c.getColumnIndex("isLocal"));
                    d.localPath = c.getString(c.getColumnIndex("localPath"));
                    d.isRingtone = c.getString(c.getColumnIndex("isRingtone"));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return d;
    }

    /**
     * Reports whether at least one record carries this song id; query errors are logged and give
     * false.
     */
    public boolean getSongBySongID(String songid) {
        if (db == null) {
            String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
            db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
        }
        Cursor c = null;
        try {
            c = db.query("downloaded", null, "FileSongId = ?", new String[]{songid}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    return true;
                }
            } else if (c == null) {
                return false;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Rewrites every column, isRingtone included, of the rows whose FileURL equals data.FileURL;
     * null fields in data overwrite stored values with NULL. Any exception is printed and
     * swallowed, so the caller gets no sign of failure.
     */
    public void udpSong(DownloadData data) {
        try {
            if (db == null) {
                String debugInfo = "db username ---- " + AccountData.getInstance().getUsername();
                db = DatabaseMan.getInstance().getDB(AccountData.getInstance().getUsername());
            }
            ContentValues values = new ContentValues();
            values.put("FileName", data.FileName);
            values.put("FileAuthor", data.FileAuthor);
            values.put("FileURL", data.FileURL);
            values.put("FileSongId", data.FileSongId);
            values.put("FileLogo", data.FileLogo);
            values.put("isLocal", data.isLocal);
            values.put("localPath", data.localPath);
            values.put("isRingtone", data.isRingtone);
            db.update("downloaded", values, "FileURL = ?", new String[]{data.FileURL});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
