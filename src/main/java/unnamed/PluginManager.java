/*
 * Loads plugin APKs into the running app and starts their activities through proxy activities.
 * loadPlugin reads the archive's package info and builds a DexClassLoader plus a Resources object
 * over the APK. It caches the result by package name and copies native libraries.
 * startPluginActivity resolves the target class in that cache and wraps it in the matching proxy
 * activity. Before any load, it starts the named class directly as a host activity. The state
 * field and the plugins map are shared by the two paths, so a package must be loaded before its
 * activities are started.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;
import com.ryg.dynamicload.DLProxyActivity;
import com.ryg.dynamicload.DLProxyFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * plugin manager, responsible for loading a plugin apk and managing these loaded
 * plugins.
 *
 */
public class PluginManager {
	/**
	 * Optimized dex output directory, reassigned on every new plugin load.
	 */
	public String dexDir;
	/**
	 * Native library search path given to each plugin class loader; copied native libraries are
	 * also written here.
	 */
	public String pluginDir = null;
	public Context mContext;
	/**
	 * Keyed by package name. This class never removes entries, so a package is built once per
	 * process.
	 */
	public final HashMap<String, PluginInfo> plugins = new HashMap<String, PluginInfo>();
	
    /**
     * a plugin apk has been loaded.
     */
    public static final int STATE_RUNNING = 1;

    /**
     * no plugin apk loaded yet, activities are started from the host.
     */
    public static final int STATE_STOPPED = 0;

    /**
     * Set to RUNNING at the start of loadPlugin; nothing in this class sets it back.
     */
    public int state = STATE_STOPPED;
	
    public static volatile PluginManager instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads. Only the first call's context is used.
     */
    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }
    
    public PluginManager(Context context) {
		// Keeps the application context, not the caller's, so the singleton does not hold an
		// activity.
		mContext = context.getApplicationContext();
		pluginDir = mContext.getDir("pluginlib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * load a plugin apk file.
     *
     * @param apk
     *            plugin apk file path
     */
    public PluginInfo loadPlugin(String apk) {
		// Set before the archive is parsed, so even an unreadable APK switches startPluginActivity
		// to plugin mode.
		state = STATE_RUNNING;
		
		PluginInfo plugin = null;
		PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(apk,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		// An archive the package manager cannot parse yields null, and nothing is loaded or
		// copied.
		if (packageInfo != null) {
			// A package already loaded reuses its cached PluginInfo; only the native library copy
			// runs again.
			plugin = plugins.get(packageInfo.packageName);
			if (plugin == null) {
				// 路径优化
				dexDir = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
				// loader dex file & then package plugin resource
				DexClassLoader loader = new DexClassLoader(apk, dexDir, pluginDir, mContext.getClassLoader());

				// get asset manager & resources
				AssetManager assetManager = null;
				// The existing comment below explains the failure path; note that dexDir has
				// already been reassigned by then.
				try {
					// The plugin's resources are built through reflective addAssetPath on a new
					// AssetManager. On failure the plugin is not loaded and null is returned.
					AssetManager newAssetManager = AssetManager.class.newInstance();
				    Method addAssetPath = newAssetManager.getClass().getMethod("addAssetPath", String.class);
		            addAssetPath.invoke(newAssetManager, apk);
		            assetManager = newAssetManager;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				final Resources superRes = mContext.getResources();
				// Plugin resources reuse the host's display metrics and configuration, so they
				// resolve for the same screen and locale.
				Resources resources = new Resources(assetManager, 
						superRes.getDisplayMetrics(),
						superRes.getConfiguration());
				
				plugin = new PluginInfo(loader, resources, packageInfo);
				plugins.put(packageInfo.packageName, plugin);
			}
			
			// Runs for both new and cached plugins.
			PluginTracker.instance.copyNativeLibs(mContext, apk, pluginDir);
		}
		return plugin;
    }
	
	/**
	 * Example: plugin package "demo.plugin" with class ".Main" resolves to "demo.plugin.Main".
	 * That class is loaded from the plugin, and if it extends DLBasePluginActivity,
	 * DLProxyActivity is launched with it as an extra, returning 0.
	 */
	public int startPluginActivity(Context context, DLIntent dlIntent) {
		// 0: success, 1: no package, 2: no class, 3: type error
		int result = 0;
		// Before any plugin load, the plugin class name is treated as a host activity and started
		// directly; the result is always 0.
		if (state == STATE_STOPPED) {
			dlIntent.setClassName(context, dlIntent.getPluginClass());
			launchIntent(context, dlIntent, -1);
		} else {
			String packageName = dlIntent.getPluginPackage();
			if (TextUtils.isEmpty(packageName)) {
				// An empty or null package name throws instead of returning an error code.
				throw new NullPointerException("disallow null packageName.");
			}
			PluginInfo plugin = plugins.get(packageName);
			if (plugin == null) {
				result = 1;
			} else {
				String className = dlIntent.getPluginClass();
				// If both the intent class and the plugin's defaultActivity are null, the
				// startsWith call below throws NullPointerException.
				if (className == null) { // 查找默认的Activity
					className = plugin.defaultActivity;
				}
				if (className.startsWith(".")) {
					className = dlIntent.getPluginPackage() + className;
				}
				
				Class<?> clazz = null;
                clazz = loadPluginClass(className, plugin.classLoader);
				if (clazz == null) {
					result = 2;
				} else {
					Class<?> proxyActivity = null;
					// DLBasePluginActivity is tested first; a class extending neither base gives
					// result 3 and launches nothing.
					if (DLBasePluginActivity.class.isAssignableFrom(clazz)) {
						proxyActivity = DLProxyActivity.class;
					} else if (DLBasePluginFragmentActivity.class
							.isAssignableFrom(clazz)) {
						proxyActivity = DLProxyFragmentActivity.class;
					}
					if (proxyActivity == null) {
						result = 3;
					} else {
						// These extras tell the proxy which plugin class and package it hosts.
						dlIntent.putExtra("extra.class", className);
						dlIntent.putExtra("extra.package", packageName);
						dlIntent.setClass(this.mContext, proxyActivity);
						launchIntent(context, dlIntent, -1);
					}
				}
			}
		}
		
		return result;
	}
	
    /**
     * Loads and initializes the class. Only ClassNotFoundException is turned into null (after
     * printing it); errors from static initializers propagate.
     */
    private Class<?> loadPluginClass(String className, ClassLoader classLoader) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
    
	/**
	 * Both callers pass -1. A negative request code makes startActivityForResult deliver no
	 * result, so either branch just starts the activity.
	 */
	public final void launchIntent(Context context, DLIntent dlIntent, int requestCode) {
		String targetClassname = dlIntent.getPluginClass();
		String infoMsg = "launch " + targetClassname;
		
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(dlIntent, requestCode);
		} else {
			context.startActivity(dlIntent);
		}
	}
}
