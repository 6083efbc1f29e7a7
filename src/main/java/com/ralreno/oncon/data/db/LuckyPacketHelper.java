package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;
import unnamed.CouponData;

/**
 * 收到的红包表 luckypacket：红包 id、发送人、类型
 */
public class LuckyPacketHelper {

	public SQLiteDatabase db;
	public String table;

	public LuckyPacketHelper(String userName) {
		this(userName, "luckypacket");
	}

	public LuckyPacketHelper(String userName, String table) {
		this.table = table;
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 保存红包，同一 id 只留一行
	 */
	public void add(CouponData coupon) {
		db.delete(table, "couponid = ?", new String[]{coupon.couponId});
		ContentValues values = new ContentValues();
		values.put("couponid", coupon.couponId);
		values.put("sender", coupon.sender);
		values.put("coupontype", coupon.couponType);
		db.insert(table, null, values);
	}

	/**
	 * 按 coupon.couponId 查找，找到时填入 sender 和 couponType，找不到时不改动 coupon
	 */
	public void find(CouponData coupon) {
		Cursor c = null;
		try {
			c = db.rawQuery("select sender, coupontype from " + table + " where couponid = ?",
					new String[]{coupon.couponId});
			if (c.moveToFirst()) {
				coupon.sender = c.getString(0);
				coupon.couponType = c.getString(1);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
