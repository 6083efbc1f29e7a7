package unnamed;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

/**
 * A loaded plugin apk: its class loader, its resources, its package info and the activity started
 * when none is named (the first one the package declares).
 */
public class PluginInfo {

	public final DexClassLoader classLoader;
	public final Resources resources;
	public final PackageInfo packageInfo;
	public final String packageName;
	public String defaultActivity;

	public PluginInfo(DexClassLoader classLoader, Resources resources, PackageInfo packageInfo) {
		this.classLoader = classLoader;
		this.resources = resources;
		this.packageInfo = packageInfo;
		this.packageName = packageInfo.packageName;
		ActivityInfo[] activities = packageInfo.activities;
		if (activities != null && activities.length > 0) {
			defaultActivity = activities[0].name;
		}
	}
}
