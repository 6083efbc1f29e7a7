/*
 * Process-wide skin switcher. loadSkin opens an external APK on a background thread and builds a
 * Resources object over it. The get*2 lookups then map a local resource id to the same entry name
 * in that package, falling back to the app's own resources. skinResources and useDefaultSkin
 * together decide whether the skin is used; resetToDefault and a failed load both turn it off.
 * Registered ThemeUpdateListeners are notified after a successful load or a reset. init must run
 * before loading or any lookup, since these read context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *  换肤核心类
 *
 */
public class SkinManager implements ISkinManager {
    public static SkinManager instance;
    public static Object instanceLock = new Object();
    /**
     * 为 true 时使用默认皮肤
     */
    public boolean useDefaultSkin = false;
    /**
     * Application context set by init; it is null until then.
     */
    public Context context;
    // 资源
    public Resources skinResources;
    /**
     * Package of the loaded skin APK, used as the package argument for every getIdentifier lookup.
     * It is set only after a successful load.
     */
    public String packageName;
    /**
     * Path of the archive that last opened successfully; the same path is also handed to
     * BoxReader.saveSkinPath.
     */
    public String skinPath;

    /**
     * Created by the first addListener call. While it is null, notifyThemeChanged returns at once.
     */
    public List<ThemeUpdateListener> listeners;

    /**
     * The first caller creates the instance inside the instanceLock block; later calls return it
     * without locking.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls each listener in registration order on the calling thread.
     */
    public void notifyThemeChanged() {
        if (listeners == null) {
            return;
        }
        for (ThemeUpdateListener listener : listeners) {
            listener.onThemeUpdate();
        }
    }

    /**
     * 恢复默认状态
     */
    public void resetToDefault() {
        // Writes the default marker to the cn_sample_skin_pref preferences with a synchronous
        // commit before switching to the app's own resources.
        SharedPreferences sharedPreferences = context.getSharedPreferences("cn_sample_skin_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cn_sample_skin_custom_path", "cn_sample_skin_default");
        editor.commit();
        useDefaultSkin = true;
        skinResources = context.getResources();
        notifyThemeChanged();
    }

    /**
     * 是否套用了主题
     * @return true if applied a theme skin
     */
    public boolean isSkinApplied() {
        // After resetToDefault, skinResources is non-null, but the default flag makes this return
        // false.
        return !useDefaultSkin && skinResources != null ? true : false;
    }

    public void init(Context context) {
        // 获取全局上下文，防止内存泄漏
        this.context = context.getApplicationContext();
    }

    /**
     * 加载主题
     * @param skinPath 皮肤包文件路径
     */
    public void loadSkin(String skinPath, SkinLoadCallback callback) {
        // The archive is opened on a background thread. skinResources, packageName and
        // useDefaultSkin change only in onPostExecute on the main thread, while skinPath is
        // written from the background.
        new AsyncTask<String, Void, Resources>() {
            String loadedPackageName;

            @Override
            public void onPreExecute() {
                // Runs on the main thread before the background work; callback may be null.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public Resources doInBackground(String... params) {
                try {
                    // execute passes exactly one path, so this branch handles every call made by
                    // loadSkin.
                    if (params.length == 1) {
                        String skinPkgPath = params[0];

                        // 传入自定义插件的路径
                        File file = new File(skinPkgPath);
                        // A missing file yields null, which onPostExecute treats as a failure.
                        if (!file.exists()) {
                            return null;
                        }
                        // 获取外部APK（主题包）的包管理器
                        PackageManager mPm = context.getPackageManager();
                        // 参数PackageManager.GET_ACTIVITIES表示获取activity信息
                        PackageInfo info = mPm.getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
                        // getPackageArchiveInfo returns null for a file it cannot parse. The
                        // resulting NullPointerException is caught below, and the load fails.
                        loadedPackageName = info.packageName; // 插件的包名

                        // 反射创建AssetManager
                        AssetManager mAssetManager = AssetManager.class.newInstance();
                        // 反射调用AssetManager的addAssetPath方法
                        // 第二个参数是资源路径，外部APK（资源包）的绝对路径
                        // 调用addAssetPath使这个AssetManager对象指向下外部APK（资源包）
                        Method addAssetPath = mAssetManager.getClass().getMethod("addAssetPath", String.class);
                        // addAssetPath is not public API, so it is reached by reflection. Any
                        // reflection failure is caught, and the load fails.
                        addAssetPath.invoke(mAssetManager, skinPkgPath);

                        // 用指向外部APK的AssetManager创建外部APK的Resource对象
                        Resources resources = context.getResources();
                        // Reusing the app's display metrics and configuration makes skin resources
                        // resolve for the same density and locale.
                        Resources superRes = new Resources(mAssetManager, resources.getDisplayMetrics(),
                                resources.getConfiguration());
                        // The path is saved only after the Resources object is built, so a failed
                        // load leaves the saved path unchanged.
                        BoxReader.saveSkinPath(context, skinPkgPath);
                        SkinManager.this.skinPath = skinPkgPath;
                        return superRes;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Resources result) {
                // On failure, skinResources becomes null and useDefaultSkin true, so a previously
                // loaded skin is dropped and lookups fall back to local resources.
                if (result != null) {
                    packageName = loadedPackageName;
                    useDefaultSkin = false;
                }
                skinResources = result;
                if (skinResources != null) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // Listeners are notified only on success, after onSuccess.
                    notifyThemeChanged();
                } else {
                    useDefaultSkin = true;
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }.execute(skinPath);
    }

    /**
     * 获取颜色状态列表
     * @param resId 本地res里颜色ID
     */
    public ColorStateList getColorStateList2(int resId) {
        // If the skin has no color with this entry name, getIdentifier gives 0 and the local list
        // is used. If a lookup throws NotFoundException, control falls through to the single-color
        // fallback at the end.
        boolean useSkin = skinResources != null && !useDefaultSkin;
        String resName = context.getResources().getResourceEntryName(resId);
        StringBuildUtils.join("resName = ", resName);
        if (useSkin) {
            // 根据皮肤资源包的资源名获取资源id
            int trueResId = skinResources.getIdentifier(resName, "color", packageName);
            StringBuildUtils.concatInt("trueResId = ", trueResId);
            if (trueResId == 0) {
                try {
                    return context.getResources().getColorStateList(resId);
                } catch (Resources.NotFoundException e) {
                    StringBuildUtils.builderOf("resName = ", resName, " NotFoundException : ").append(e.getMessage()).toString();
                }
            } else {
                try {
                    ColorStateList trueColorList = skinResources.getColorStateList(trueResId);
                    String colorInfo = "trueColorList = " + trueColorList;
                    return trueColorList;
                } catch (Resources.NotFoundException e) {
                    StringBuildUtils.builderOf("resName = ", resName, " NotFoundException :").append(e.getMessage()).toString();
                }
            }
        } else {
            try {
                return context.getResources().getColorStateList(resId);
            } catch (Resources.NotFoundException e) {
                StringBuildUtils.builderOf("resName = ", resName, " NotFoundException :").append(e.getMessage()).toString();
            }
        }
        // Last resort: a single-entry ColorStateList holding the plain local color, which still
        // throws if resId is missing locally.
        return new ColorStateList(new int[1][1],
                new int[] { context.getResources().getColor(resId) });
    }

    /**
     * 获取颜色
     * @param resId 本地res里颜色ID
     */
    public int getColor2(int resId) {
        // The local color is read first, so an id missing locally throws before any skin lookup.
        int originColor = context.getResources().getColor(resId);
        if (skinResources == null || useDefaultSkin) {
            return originColor;
        }
        // 根据皮肤资源包的资源名获取资源id
        String resName = context.getResources().getResourceEntryName(resId);
        // If the skin lacks the name, getIdentifier gives 0, getColor(0) throws NotFoundException,
        // and the local color is returned.
        int trueResId = skinResources.getIdentifier(resName, "color", packageName);
        int trueColor = originColor;

        try {
            trueColor = skinResources.getColor(trueResId);
        } catch (Resources.NotFoundException e) {
            StringBuildUtils.builderOf("resName = ", resName, " NotFoundException : ").append(e.getMessage()).toString();
        }
        return trueColor;
    }

    @SuppressLint("NewApi")
    public Drawable getDrawable2(int resId) {
        // 原始方法
        Drawable originDrawable = context.getResources().getDrawable(resId);
        if (skinResources == null || useDefaultSkin) {
            return originDrawable;
        }
        // 根据皮肤资源包的资源名获取资源id
        String resName = context.getResources().getResourceEntryName(resId);
        int trueResId = skinResources.getIdentifier(resName, "drawable", packageName);
        Drawable trueDrawable = originDrawable;

        try {
            String sdkInfo = "SDK_INT = " + Build.VERSION.SDK_INT;
            // Below API 22 the one-argument getDrawable is used; from 22 on, the theme overload is
            // called with a null theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                trueDrawable = skinResources.getDrawable(trueResId);
            } else {
                trueDrawable = skinResources.getDrawable(trueResId, null);
            }
        } catch (Resources.NotFoundException e) {
            StringBuildUtils.builderOf("resName = ", resName, " NotFoundException : ").append(e.getMessage()).toString();
        }
        return trueDrawable;
    }

    /**
     * 获取字符串
     * @param resId 本地res里字符串ID
     */
    public String getString2(int resId) {
        // Follows the same rule as getColor2: the local string is the default, and a missing skin
        // entry keeps it.
        String originString = context.getResources().getString(resId);
        if (skinResources == null || useDefaultSkin) {
            return originString;
        }

        // 根据皮肤资源包的资源名获取资源id
        String resName = context.getResources().getResourceEntryName(resId);
        // 转化为资源ID
        int trueResId = skinResources.getIdentifier(resName, "string", packageName);
        String trueString = originString;
        try {
            trueString = skinResources.getString(trueResId);
        } catch (Resources.NotFoundException e) {
            StringBuildUtils.join("SkinManager String NotFound resName = ", resName);
        }
        return trueString;
    }

    /**
     * Creates the list on first use and skips a listener that is already present by equals.
     */
    public void addListener(ThemeUpdateListener listener) {
        if (listeners == null)
            listeners = new ArrayList<ThemeUpdateListener>();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
