/*
 * Stores mobile numbers in the imreg_fromfriend table, each with an update-time string, and reads
 * them back. Batch inserts run in one transaction and stamp every row with the same time from
 * DateUtils. If any insert in a batch fails, none of that batch is saved.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.CommonUtils;
import unnamed.DateUtils;

public class ImRegRosterFromFriendHelper {

    public SQLiteDatabase db;

    public ImRegRosterFromFriendHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
    }

    public void add(List<String> friends) {
        try {
            // The time is taken once before the loop so all rows of the batch share it.
            String now = DateUtils.getFormattedHourTime("-", ":");
            db.beginTransaction();
            for (String friend : friends) {
                db.execSQL("insert into imreg_fromfriend (imreg_mobile, udp_time) values (?,?)",
                        new Object[]{friend, now});
            }
            // Without this call endTransaction rolls the batch back, which is what happens when an
            // insert throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void add(ArrayList<FriendData> friends) {
        try {
            String now = DateUtils.getFormattedHourTime("-", ":");
            db.beginTransaction();
            for (FriendData friend : friends) {
                db.execSQL("insert into imreg_fromfriend (imreg_mobile, udp_time) values (?,?)",
                        new Object[]{((friend.mobile == null) ? "" : friend.mobile), now});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Single insert with a caller-supplied time, wrapped in a transaction like the batch forms.
     */
    public void add(String friend, String udp_time) {
        try {
            db.beginTransaction();
            db.execSQL("insert into imreg_fromfriend (imreg_mobile, udp_time) values (?,?)",
                    new Object[]{friend, udp_time});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delAll() {
        db.delete("imreg_fromfriend", null, null);
    }

    /**
     * Returns the non-empty numbers in cursor order, or an empty list when there are none.
     */
    public ArrayList<String> findAllRegList() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = db.rawQuery(
                "select imreg_mobile,udp_time from imreg_fromfriend", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String msisdn = c.getString(0);
                    String udpTime = c.getString(1);
                    if (!CommonUtils.isEmpty(msisdn)) {
                        list.add(msisdn);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Gives the udp_time of the last row the cursor visits, or an empty string if the table is
     * empty. After a batch insert all rows share one time, so that time is returned.
     */
    public String findUdp_time() {
        String udpTime = "";
        Cursor c = db.rawQuery(
                "select imreg_mobile,udp_time from imreg_fromfriend", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    udpTime = c.getString(1);
                    CommonUtils.isEmpty(udpTime);
                } while (c.moveToNext());
            }
            c.close();
        }
        return udpTime;
    }

}
