/*
 * Stores links between departments and rooms in the deproom_relation table, scoped by enter_code,
 * in the database DatabaseMan opens by name. add writes a batch in one transaction, optionally
 * clearing that organization's old links first. getRoomIdByDepId reads one department's room id
 * back. isExistTableData and findUdp_time report whether any links exist and what udp_time value
 * is stored.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.DepRoomRelationData;

import java.text.SimpleDateFormat;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.BaseStringUtils;

public class DepRoomRelationHelper {
    public SQLiteDatabase db;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DepRoomRelationHelper(String dbName) {
        db = DatabaseMan.getInstance().getDB(dbName);
    }

    /**
     * 添加
     */
    public void add(List<DepRoomRelationData> drData, String enter_code, boolean deldata/*是否先删除该组织已有的关联*/) {
        //删除已有的部门和讨论组的关系，只存本次的部门和讨论组关联
        try {
            // The delete and all inserts share one transaction. If any insert throws,
            // endTransaction runs without setTransactionSuccessful, and the old links removed by
            // delAllByOrgId come back.
            db.beginTransaction();
            if (deldata) {
                delAllByOrgId(enter_code);
            }

            // Null ids are written as "", so this method never stores NULL in those columns.
            // udp_time is written as "" for every row.
            for (DepRoomRelationData drData1 : drData) {
                db.execSQL(
                        "insert into deproom_relation (depid, roomid, thdroomid,udp_time,enter_code) values (?,?,?,?,?)",
                        new Object[]{
                                drData1.depid == null ? "" : drData1.depid,
                                drData1.roomid == null ? "" : drData1.roomid,
                                drData1.thdroomid == null ? "" : drData1.thdroomid, "", enter_code});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * @Title: delAll
     * @Description: 删除所有部门和讨论组关联
     */
    public void delAll() {
        db.delete("deproom_relation", null, null);
    }

    public void delAllByOrgId(String enter_code) {
        // Removes only the rows of the given organization; delAll clears every organization.
        db.delete("deproom_relation", "enter_code = ?", new String[]{enter_code});
    }


    /**
     * @param depId
     * @param enter_code
     * @return String
     * @Title: getRoomIdByDepId
     * @Description: 根据部门ID 取roomid
     */
    public String getRoomIdByDepId(String depId, String enter_code) {
        String roomId = "";
        // A null or empty depId returns "" without running a query.
        if (BaseStringUtils.isEmpty(depId)) {
            return roomId;
        }

        Cursor cursor = db.rawQuery(
                "select * from deproom_relation where depid=? and enter_code=?",
                new String[]{depId, enter_code});
        if (cursor == null) {
            return "";
        }

        // If a department links to several rooms, the first row read supplies the roomid.
        if (cursor.moveToFirst()) {
            roomId = cursor.getString(cursor.getColumnIndex("roomid"));
        }

        cursor.close();
        return roomId;
    }

    /**
     * @return boolean
     * @Title: isExistTableData
     * @Description: 判断部门讨论组关联 数据 是否存在
     */
    public boolean isExistTableData() {
        boolean isExist = false;
        // count(*) returns exactly one row, so the test reduces to whether the count is above
        // zero.
        Cursor cursor = db.rawQuery("select count(*) from deproom_relation", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int temp = cursor.getInt(0);
                if (temp > 0) {
                    isExist = true;
                }
            }
            cursor.close();
        }
        return isExist;
    }

    public String findUdp_time() {
        // 从db库中取出更新udp_time
        Cursor depRoomcur = db.rawQuery(
                "select udp_time from deproom_relation", null);
        String nsTime = "";
        if (depRoomcur != null) {
            if (depRoomcur.moveToFirst()) {
                do {

                    // Each row overwrites nsTime, so the last row read wins. The result is "" for
                    // an empty table, and also "" for rows written by add, which stores "" in
                    // udp_time.
                    nsTime = depRoomcur.getString(0);
                    BaseStringUtils.isEmpty(nsTime);
                } while (depRoomcur.moveToNext());
            }
            depRoomcur.close();
        }
        return nsTime;
    }

}
