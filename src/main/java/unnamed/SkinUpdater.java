/*
 * Fetches a skin package from the server, installs it, tells the skin-change listeners, stores the
 * new version and reloads the default skin. startUpdateThread runs at most one background worker
 * at a time. When AppConstants.SKIN_VERSION is "1.0" the worker calls checkSkinUpdate, which
 * downloads whatever skin_url the server returns. For any other value it calls
 * applySkinFromServer, which compares the skin model version cached in preferences with the
 * server's and downloads only when they differ. Both paths use the same cstm.zip file under
 * UnzipUtils.customZipPath, removing it before the download and after a successful install.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.SkinRejectData;
import com.ralreno.oncon.data.SkinRejectSubData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinUpdater {

    /**
     * Lock held only while creating and starting updateThread, so concurrent callers cannot start
     * two workers.
     */
    public static final Object updateLock = new Object();
    /**
     * The last worker started. It is null before the first call and is replaced only after the
     * previous worker has terminated.
     */
    public static Thread updateThread = null;

    /**
     * Runs on the calling thread and performs network and file I/O. Every exception ends in the
     * outer catch and is logged, so callers never see a failure.
     */
    public static void checkSkinUpdate() {
        try {
            ApiResult apiResult = new OnconApiClient(MyApplication.instance)
                    .getSkinModel();
            // Anything other than code "0" with data, or an empty skin_url, ends the method
            // without touching the files or the version.
            if ("0".equals(apiResult.code)
                    && apiResult.getData() != null) {
                SkinRejectData skinRejectData = (SkinRejectData) apiResult.getData();
                if (!TextUtils.isEmpty(skinRejectData.skin_url)) {
                    String fileName = "cstm.zip";
                    String zipFilePath = UnzipUtils.customZipPath + fileName;
                    File zipFile = new File(zipFilePath);
                    // Removed first so the download writes into a fresh file.
                    if (zipFile.exists()) { // 之前下载过，删除
                        zipFile.delete();
                    }
                    FileDownloader downloader = new FileDownloader();
                    downloader.filePath = zipFile.getAbsolutePath();
                    downloader.url = skinRejectData.skin_url;
                    if (downloader.download()) { // 下载压缩文件
                        // 解压恢复皮肤文件
                        if (SkinLoader.installSkinPackage(zipFile)) {
                            // The zip is deleted only after a successful install. A failed install
                            // leaves it in place.
                            if (zipFile.exists()) {
                                zipFile.delete();
                            }

                            // 刷新皮肤
                            try {
                                // Iterates over a copy of the registered listeners. Each callback
                                // has its own catch, so one listener that throws does not stop the
                                // rest from being notified.
                                List<SkinChangeListener> listeners = new ArrayList<>();
                                listeners.addAll(MyApplication.instance.getListeners("LISTENER_CHANGE_TABSPEC"));
                                for (SkinChangeListener tspl : listeners) {
                                    if (tspl == null)
                                        continue;
                                    try {
                                        tspl.onSkinChanged();
                                    } catch (Exception e) {
                                        String tag = AppConstants.defaultError;
                                        e.getMessage();
                                    }
                                }
                            } catch (Exception e) {
                                String tag = AppConstants.defaultError;
                                e.getMessage();
                            }

                            // The version is stored after the listeners run. The default skin is
                            // reloaded only when SkinLoader reports that one exists.
                            AccountData.getInstance().setCurrVersion(skinRejectData.skin_version);
                            if (SkinLoader.hasDefaultSkin()) {
                                SkinLoader.loadDefaultSkin();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * fromServer is passed only to applySkinFromServer. checkSkinUpdate does not take it.
     */
    public static void startUpdateThread(final boolean fromServer) {
        try {
            // The unlocked check skips the lock while a worker is alive. The repeated check inside
            // the lock stops a second caller from starting another worker. A thread that was just
            // started is in NEW or RUNNABLE state, not TERMINATED, so a racing second call starts
            // nothing.
            if (updateThread == null
                    || updateThread.getState() == Thread.State.TERMINATED) {
                synchronized (updateLock) {
                    if (updateThread == null
                            || updateThread.getState() == Thread.State.TERMINATED) {
                        updateThread = new Thread() {
                            public void run() {
                                if (!AppConstants.SKIN_VERSION.equals("1.0")) {
                                    SkinUpdater.applySkinFromServer(fromServer);
                                } else {
                                    // 从网络更新皮肤
                                    checkSkinUpdate();
                                }
                            }
                        };
                        updateThread.start();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Removes the shared download file if it is present. The result of delete is ignored.
     */
    public static void deleteCustomSkinFile() {
        String fileName = "cstm.zip";
        String zipFilePath = UnzipUtils.customZipPath + fileName;
        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) { // 之前下载过，删除
            zipFile.delete();
        }
    }

    public static void applySkinFromServer(boolean fromServer) {
        try {
            // 比较本地与服务器皮肤版本
            // key -- "skin"
            SkinRejectSubData skinRejectSubData = null;
            // The cached server response is stored under the bind-phone key plus ":skin". An empty
            // string means nothing is cached, so skinRejectSubData stays null and the code treats
            // this as having no earlier skin.
            String skinString = MyApplication.instance.prefHelper.prefs.getString(LocalPrefs.getBindPhoneKey() + ":skin",
                    "");
            if (!TextUtils.isEmpty(skinString)) {
                SkinRejectData srd = new SkinRejectData();
                srd.parse(skinString);
                skinRejectSubData = srd.getUseData();
            }

            ApiResult apiResult = new OnconApiClient(MyApplication.instance)
                    .getAppModel();
            if ("0".equals(apiResult.code)
                    && apiResult.getData() != null) {
                SkinRejectData skinRejectData = (SkinRejectData) apiResult.getData();
                String fileName = "cstm.zip";
                String zipFilePath = UnzipUtils.customZipPath + fileName;
                File zipFile = new File(zipFilePath);

                // 删除
                SkinUpdater.deleteCustomSkinFile();

                final SkinRejectSubData skinRejectSubData2 = skinRejectData.getUseData();
                // When the server returns no skin configuration, the custom directory is emptied.
                // Listeners are notified and the version is reset to "" only if a skin was cached
                // before.
                if (skinRejectSubData2 == null) { // 不存在皮肤配置
                    FileUtil.getInstance(MyApplication.instance).clearDirectory(new File(UnzipUtils.customZipPath));
                    if (skinRejectSubData != null) { // 之前有皮肤
                        applySkinVersion("");
                    }

                    // 缓存时间
                    MyApplication.instance.prefHelper.setSkinTime(GeneralUtils.formatDateWithHours("-", ":"));
                    // 缓存文件
                    MyApplication.instance.prefHelper.setSkin(skinRejectData.toString());
                } else {
                    // The download is skipped only when the cached version is non-empty and equal
                    // to the server's. For example, cached "3" and server "3" only refresh the
                    // cache, while cached "3" and server "4", or an empty cached version, lead to
                    // a download.
                    if (skinRejectSubData != null
                            && !TextUtils.isEmpty(skinRejectSubData.model_version)
                            && skinRejectSubData.model_version.equals(skinRejectSubData2.model_version)) { // 版本相同，不更新皮肤
                        // 缓存时间
                        MyApplication.instance.prefHelper.setSkinTime(GeneralUtils.formatDateWithHours("-", ":"));
                        // 缓存文件
                        MyApplication.instance.prefHelper.setSkin(skinRejectData.toString());
                    } else { // 版本不同，重新下载更新皮肤
                        FileDownloader downloader = new FileDownloader();
                        downloader.filePath = zipFile.getAbsolutePath();
                        downloader.url = skinRejectSubData2.model_url;
                        // The time and the response are cached only after the download and the
                        // install both succeed. After a failure the old cached version still
                        // differs from the server's, so the next run tries again.
                        if (downloader.download()) { // 下载压缩文件
                            // 解压恢复皮肤文件
                            if(SkinLoader.installSkinPackage(zipFile)) {
                                // 删除下载
                                SkinUpdater.deleteCustomSkinFile();

                                // Notifies the listeners, stores the server's model_version and
                                // reloads the default skin.
                                applySkinVersion(skinRejectSubData2.model_version);

                                // 缓存时间
                                MyApplication.instance.prefHelper.setSkinTime(GeneralUtils.formatDateWithHours("-", ":"));
                                // 缓存文件
                                MyApplication.instance.prefHelper.setSkin(skinRejectData.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    // 更新皮肤版本
    public static void applySkinVersion(String newVersion) {
        try {
            // Listeners are notified before the version is stored. Their exceptions are caught
            // here, so the version is always written afterwards.
            List<SkinChangeListener> listeners = new ArrayList<>();
            listeners.addAll(MyApplication.instance.getListeners("LISTENER_CHANGE_TABSPEC"));
            for (SkinChangeListener tspl : listeners) {
                if (tspl == null)
                    continue;
                try {
                    tspl.onSkinChanged();
                } catch (Exception e) {
                    String tag = AppConstants.defaultError;
                    e.getMessage();
                }
            }
        } catch (Exception e) {
            String tag = AppConstants.defaultError;
            e.getMessage();
        }

        // The version is set even when a listener threw, because the catches above swallow those
        // exceptions.
        AccountData.getInstance().setCurrVersion(newVersion);
        if (SkinLoader.hasDefaultSkin()) {
            SkinLoader.loadDefaultSkin();
        }
    }
}
