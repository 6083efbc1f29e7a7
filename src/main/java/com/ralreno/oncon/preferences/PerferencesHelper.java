package com.ralreno.oncon.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带版本的 SharedPreferences，用法同 SQLiteOpenHelper：
 * the first getSharedPreferences on a new file calls onCreate, and on a file written by an older
 * version calls onUpgrade; the version is then stored in the file itself.
 */
public abstract class PerferencesHelper {

	public static final String KEY_VERSION = "perferences_version";

	public Context context;
	public String name;
	public int version;

	public PerferencesHelper(Context context, String name, int version) {
		this.context = context;
		this.name = name;
		this.version = version;
	}

	public SharedPreferences getSharedPreferences() {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		int oldVersion = sp.getInt(KEY_VERSION, 0);
		if (oldVersion != version) {
			if (oldVersion == 0) {
				onCreate(sp);
			} else if (oldVersion < version) {
				onUpgrade(sp, oldVersion, version);
			}
			sp.edit().putInt(KEY_VERSION, version).commit();
		}
		return sp;
	}

	public abstract void onCreate(SharedPreferences sp);

	public abstract void onUpgrade(SharedPreferences sp, int oldVersion, int newVersion);
}
