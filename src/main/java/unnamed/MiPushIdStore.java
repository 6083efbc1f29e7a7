/*
 * Stores one id under the key miid in a private preferences file, behind a lazily created
 * singleton. The string "0" marks that there is no id: reads default to it, empty saves store it
 * and hasMiid tests against it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MiPushIdStore {
	/**
	 * volatile lets the double-checked locking in getInstance see a fully built instance.
	 */
	public static volatile MiPushIdStore instance;
	public SharedPreferences prefs;

	public MiPushIdStore(Context context) {
		this.prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
	}

	public static MiPushIdStore getInstance(Context context) {
		if (instance == null) {
			synchronized (MiPushIdStore.class) {
				if (instance == null) {
					// Only the first caller's context is used; contexts passed by later calls are
					// ignored.
					instance = new MiPushIdStore(context);
				}
			}
		}
		return instance;
	}

	public synchronized String getMiid() {
		return this.prefs.getString("miid", "0");
	}

	public synchronized void clearMiid() {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.remove("miid");
		editor.commit();
	}

	public synchronized void saveMiid(String miid) {
		if (TextUtils.isEmpty(miid)) {
			miid = "0";
		}
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("miid", miid);
		editor.commit();
	}

	public synchronized boolean hasMiid() {
		String miid = getMiid();
		return !TextUtils.equals("0", miid);
	}
}
