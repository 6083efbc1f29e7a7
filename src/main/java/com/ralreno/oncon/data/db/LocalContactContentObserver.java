package com.ralreno.oncon.data.db;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 手机通讯录变化时，关闭 ContactManager 缓存的通讯录游标，下次读取时重新查询
 */
public class LocalContactContentObserver extends ContentObserver {

	public LocalContactContentObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		ContactManager manager = ContactManager.instance;
		if (manager != null && manager.nativeCursor != null && !manager.nativeCursor.isClosed()) {
			manager.nativeCursor.close();
		}
	}
}
