package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.TopContactData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 常用联系人缓存(topcontact 表)。Each row keeps upd_time, the time it was saved in ms, which
 * tells the screen how old the cache is; rows are read in the order they were saved.
 */
public class TopContactHelper {

    public SQLiteDatabase db;

    public TopContactHelper(String dbName) {
        db = DatabaseMan.getInstance().getDB(dbName);
        try {
            db.execSQL("create table if not exists topcontact (_id integer primary key autoincrement, contact_name text, contact_mobile text, contact_desc text, header_img text, call_times text, p2p_times text, email_times text, communication_times text, update_time text, upd_time text)");
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /** Saves the contacts in their order, all stamped with the current time. */
    public void add(ArrayList<TopContactData> datas) {
        String now = String.valueOf(System.currentTimeMillis());
        db.beginTransaction();
        try {
            for (TopContactData d : datas) {
                ContentValues cv = new ContentValues();
                cv.put("contact_name", d.contact_name);
                cv.put("contact_mobile", d.contact_mobile);
                cv.put("contact_desc", d.contact_desc);
                cv.put("header_img", d.header_img);
                cv.put("call_times", d.call_times);
                cv.put("p2p_times", d.p2p_times);
                cv.put("email_times", d.email_times);
                cv.put("communication_times", d.communication_times);
                cv.put("update_time", d.update_time);
                cv.put("upd_time", now);
                db.insert("topcontact", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean delAll() {
        return db.delete("topcontact", null, null) > 0;
    }

    /** The first saved contact, or null when nothing is cached. */
    public TopContactData find() {
        ArrayList<TopContactData> list = query("select * from topcontact order by _id limit 1", null);
        return list.size() > 0 ? list.get(0) : null;
    }

    /** One page of the cache: pageSize rows of page pageIndex (from 1). */
    public ArrayList<TopContactData> findDataByLimit(int pageSize, int pageIndex) {
        return query("select * from topcontact order by _id limit ? offset ?",
                new String[]{String.valueOf(pageSize), String.valueOf((pageIndex - 1) * pageSize)});
    }

    public ArrayList<TopContactData> query(String sql, String[] args) {
        ArrayList<TopContactData> list = new ArrayList<TopContactData>();
        Cursor c = db.rawQuery(sql, args);
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                TopContactData d = new TopContactData();
                d.contact_name = c.getString(c.getColumnIndex("contact_name"));
                d.contact_mobile = c.getString(c.getColumnIndex("contact_mobile"));
                d.contact_desc = c.getString(c.getColumnIndex("contact_desc"));
                d.header_img = c.getString(c.getColumnIndex("header_img"));
                d.call_times = c.getString(c.getColumnIndex("call_times"));
                d.p2p_times = c.getString(c.getColumnIndex("p2p_times"));
                d.email_times = c.getString(c.getColumnIndex("email_times"));
                d.communication_times = c.getString(c.getColumnIndex("communication_times"));
                d.update_time = c.getString(c.getColumnIndex("update_time"));
                d.upd_time = c.getString(c.getColumnIndex("upd_time"));
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
