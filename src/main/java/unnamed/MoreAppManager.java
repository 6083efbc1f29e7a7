/*
 * Decides how catalogue apps of type native, plugin, web and weex are opened, downloaded, unpacked
 * and labelled. Web and weex packages are zips under appDir, each named after the last segment of
 * its install URL and extracted into a sibling directory whose webprofile.json supplies the
 * version. Opening starts in openAppWithCallback or openAppFromJs, which launch directly, prompt
 * through a dialog, or request storage permission and go through downloadAndOpenWeb or
 * downloadAndOpenWeex. downloadApp downloads on a background thread and reports to an IntListener,
 * which updates maxSize, downloadedSize and isDownloading on the shared PersonAppData and then
 * reopens the app on the UI thread.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.weex.WeexBaseFragment;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MoreAppManager extends BaseManager {

	/**
	 * Created on first use by getMyAppHelper through initHelper and bound to the username current
	 * at that moment; it is replaced only when initHelper runs again.
	 */
	public MyAppHelper myAppHelper;

	/**
	 * Built lazily by getDownloadHelper; download callbacks call removeTask on it with the install
	 * URL once a download completes or fails.
	 */
	public DownloadTaskManager downloadHelper;

	/**
	 * Created on the download thread in downloadApp the first time a download starts, and reused
	 * for later downloads.
	 */
	public AppPackageDownloader downloader;

	/**
	 * Cached by getPicDir on its first call; an empty value means it has not been computed yet.
	 */
	public String picDir;

	/**
	 * Root for package zips and their extracted directories: the path started by
	 * StringBuildUtils.initBuilder, then /<package name>/app/. getUnzipDir appends a file name
	 * directly, so the trailing separator must stay.
	 */
	public static final String appDir;

	static {
		// Runs when the class loads, so MyApplication.instance must already be set the first time
		// MoreAppManager is touched.
		StringBuilder builder = new StringBuilder();
		StringBuildUtils.initBuilder(builder);
		appDir = builder.append(File.separator)
				.append(MyApplication.instance.getPackageName())
				.append(File.separator)
				.append("app")
				.append(File.separator)
				.toString();
	}

	public MoreAppManager(Context context) {
		super(context);
	}
	
	public static String getUnzipDir(PersonAppData data) {
		if (TextUtils.isEmpty(data.app_install_url)) {
			return "";
		}
		int index = data.app_install_url.indexOf("://");
		if (index == -1) {
			return "";
		}
		// These early exits match hasPathInUrl case for case, so hasPathInUrl is true exactly when
		// this method returns a non-empty path.
		if (data.app_install_url.endsWith("://")) {
			return "";
		}
		if (data.app_install_url.endsWith("/")) {
			return "";
		}
		String path = data.app_install_url.substring(index + "://".length());
		index = path.lastIndexOf("/");
		if (index == -1) {
			return "";
		}
		String name = path.substring(index + 1);

		StringBuilder sb = new StringBuilder();
		return sb.append(appDir).append(name).toString();
	}
	
	/**
	 * Returns version info for an extracted web or weex bundle and unpacks the zip when needed. An
	 * existing extracted copy is kept and returned only when isSameVersion reports false for its
	 * profile version against app_version. In every other case the directory is deleted and
	 * rebuilt by verifying and unzipping the zip from getUnzipDir. Returns null when the URL is
	 * empty, no zip exists, verification fails or unzipping does not succeed.
	 */
	public static PackageInfo loadAppPackage(PersonAppData data) {
		if (TextUtils.isEmpty(data.app_install_url)) {
			return null;
		}

		String unzipDir = getUnzipDir(data);

		PackageInfo installedPackageInfo = null;

		// The rest of the method reads and deletes this directory but unzips into appDir, so the
		// zip must unpack into a folder of this name for the second profile read to find it.
		String dirName = StringBuildUtils.trimSuffix(unzipDir, -4, 0);

		Log.d("emmm", "1     " + unzipDir + "\n2      " + dirName);
		
		boolean dirExists = FileUtil.exists(dirName);

		if (dirExists) {
			installedPackageInfo = readPackageInfoFromProfile(dirName, data);
			if (installedPackageInfo != null
					&& !UpdateInfo.isSameVersion(installedPackageInfo.versionName, data.app_version)) {
				return installedPackageInfo;
			}
		}

		// Reached when there was no directory, no readable profile, or isSameVersion reported
		// true; the old extraction is removed before unpacking again.
		if (dirExists) {
			FileUtil.delete(new File(dirName));
		}

		// succeeds only when unzipping gives a new result
		boolean unzipSucceed = false;

		if (FileUtil.exists(unzipDir)) {

			try {
				// An exception from the ZipVerifier constructor or from unzip is logged and leaves
				// unzipSucceed false, so the method returns null.
				ZipVerifier zipVerifier = new ZipVerifier(unzipDir);

				Log.d("压缩包校验开始:" + unzipDir + " ---- " + System.currentTimeMillis());
				boolean succeed = true;
				try {
					zipVerifier.verify();	
				} catch (Exception e) {
					succeed = false;
				}
				
				if (succeed) {
					Log.d("压缩包校验结束, 通过. " + "准备解压 " + unzipDir + "---- " + System.currentTimeMillis());
					unzipSucceed = BaseStringUtils.unzip(unzipDir, appDir);
					Log.d("压缩包校验结束, 通过. " + "解压完成 " + unzipDir + "---- " + System.currentTimeMillis());
				} else {
					unzipSucceed = false;
					// A zip that fails verification is deleted, so later calls find no zip and
					// return null until it is downloaded again.
					new File(zipVerifier.path).delete();
				}
				
			} catch (Exception e) {
				Log.e(e);
			}
		}

		if (unzipSucceed) {
			// Reads the profile again from the freshly extracted directory; a bundle without
			// webprofile.json or without a version key still gives null.
			return readPackageInfoFromProfile(dirName, data);
		}
		
		return null;
	}

	/**
	 * The field stays null until this first call, so other methods go through this accessor rather
	 * than reading the field directly.
	 */
	public MyAppHelper getMyAppHelper() {
		if (myAppHelper == null) {
			initHelper();
		}
		return myAppHelper;
	}

	public DownloadTaskManager getDownloadHelper() {
		if (downloadHelper == null) {
			downloadHelper = new DownloadTaskManager(context);
		}
		return downloadHelper;
	}

	/**
	 * Asks PackageManager for every installed package with its permissions; native-app checks scan
	 * this list by package name.
	 */
	public List<PackageInfo> getInstalledPackages2() {
		return context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
	}

	/**
	 * Builds the logo cache directory once. It sits under the initBuilder root when an SD card is
	 * mounted and under the app's internal files directory otherwise, and both forms end in
	 * /pic/app/.
	 */
	public String getPicDir() {
		if (TextUtils.isEmpty(picDir)) {
			if (BaseStringUtils.isSdCardMounted()) {
				StringBuilder builder = new StringBuilder();
				StringBuildUtils.initBuilder(builder);
				picDir = builder
						.append(File.separator)
						.append(context.getPackageName())
						.append(File.separator)
						.append("pic")
						.append(File.separator)
						.append("app")
						.append(File.separator)
						.toString();
			} else {
				picDir = MyApplication.instance
						.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "pic"
						+ File.separator + "app" + File.separator;
			}
		}
		return picDir;
	}

	/**
	 * Clears the stored badge for the app and reports its id through showError to every
	 * LISTENER_APP_NOTI callback. It then cancels the MessageManager notification with that fixed
	 * id and starts a TaskRunnable on a new thread.
	 */
	public void removeAppNotification(final String app_id) {
        getMyAppHelper().delAppNoti(app_id);
        
		List<StatusCallback> listeners = MyApplication.instance
				.getListeners("LISTENER_APP_NOTI");
		if (listeners != null && listeners.size() > 0) {
			// Iterates over a copy so that callbacks may register or unregister listeners while
			// being notified. Each callback's exception is swallowed, so one failing listener does
			// not stop the rest.
			List<StatusCallback> temp = new ArrayList<StatusCallback>();
			temp.addAll(listeners);
			for (int i = 0; i < temp.size(); i++) {
				try {
					temp.get(i).showError(app_id);
				} catch (Exception e) {

				}
			}
		}
        MessageManager ms = MessageManager.getInstance();
        // The cancel and the thread are skipped entirely when MessageManager has no notification
        // manager yet.
        if (ms.notificationManager != null) {
            ms.notificationManager.cancel(1003);
            new Thread(new TaskRunnable(ms)).start();
        }
    }

	/**
	 * Calls clear on each app-notification listener and leaves the stored badges untouched.
	 */
	public void refreshAppNotis() {
		List<StatusCallback> listeners = MyApplication.instance
				.getListeners("LISTENER_APP_NOTI");
		if (listeners != null && listeners.size() > 0) {
			// Uses the same snapshot-and-swallow loop as removeAppNotification.
			List<StatusCallback> temp = new ArrayList<StatusCallback>();
			temp.addAll(listeners);
			for (int i = 0; i < temp.size(); i++) {
				try {
					temp.get(i).clear();
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void initHelper() {
		// Binds the helper to the current account's username; getMyAppHelper calls this lazily.
		myAppHelper = new MyAppHelper(AccountData.getInstance().getUsername());
	}

	/**
	 * Removes the app from the user's list, stores install_status 2 in the all-apps table, and for
	 * web and weex bundles with a path in their URL deletes both the extracted directory and the
	 * zip. Files of native and plugin apps are left as they are.
	 */
	public void uninstallApp(PersonAppData app_data) {
		getMyAppHelper().delApp(app_data.enter_code, app_data.app_id);
		// Status 2 is the value that sends updateButtonStyle into its install-label branch.
		app_data.install_status = "2";
		new AllAppHelper(AccountData.getInstance().getUsername()).updAppStatus(app_data);
		
		boolean has_path_in_url = ("web".equals(app_data.app_type) || "weex".equals(app_data.app_type))
				&& hasPathInUrl(app_data);
		
		if (has_path_in_url) {
			String unzipDir = getUnzipDir(app_data);
			String dirName = StringBuildUtils.trimSuffix(unzipDir, -4, 0);

			boolean dirExists = FileUtil.exists(dirName);
			if (dirExists) {
				FileUtil.delete(new File(dirName));
			}

			if (FileUtil.exists(unzipDir)) {
				new File(unzipDir).delete();
			}
		}
	}
	
	/**
	 * Looks up what is installed for an app by its type. Plugins are found by loading the zip at
	 * getUnzipDir through PluginManager, native apps by matching app_packagename among installed
	 * packages, and web and weex bundles through loadAppPackage, which may delete and re-extract
	 * files. Any other type, or no match, gives null.
	 */
	public PackageInfo getPackageInfo(PersonAppData data) {
		
		PackageInfo packageInfo = null;
		
		if ("plugin".equals(data.app_type)) {
			String pluginPath = getUnzipDir(data);
			
			if (FileUtil.exists(pluginPath)) {
				PluginManager pluginMgr = PluginManager.getInstance(context);
				PluginInfo info = pluginMgr.loadPlugin(pluginPath);
				if (info != null) {
					packageInfo = info.packageInfo;
				}
			}
		}
		
		if ("native".equals(data.app_type)) {
			
			List<PackageInfo> packageList = getInstalledPackages2();
			
			for (PackageInfo p : packageList) {
				if (p.packageName.equals(data.app_packagename)) {
					packageInfo = p;
					break;
				}
			}
		}
		
		if ("web".equals(data.app_type) || "weex".equals(data.app_type)) {
			packageInfo = loadAppPackage(data);
		}
		
		return packageInfo;
	}
	
	public Bitmap getLogoBitmap(PersonAppData data) {
		
		if (TextUtils.isEmpty(data.app_logo_url)) {
			return null;
		}
		String app_logo_url_name = data.app_logo_url.split("/")[data.app_logo_url.split("/").length - 1];

		String localFile = StringBuildUtils.concat(new StringBuilder(getPicDir()), data.app_id, "_", app_logo_url_name);
		// Only an existing local file is decoded and nothing is downloaded here; decodeFile itself
		// returns null for data it cannot decode.
		if (StringBuildUtils.fileExists(localFile)) {
			return BitmapFactory.decodeFile(localFile);
		} else {
			return null;
		}
	}

	public PersonAppData findApp2(String app_id) {
		return getMyAppHelper().findApp(app_id);
	}
	
	/**
	 * Wraps app.param as {"cust_param": param}. JSONObject.put drops the key when param is null,
	 * which leaves {}.
	 */
	public String buildCustParamJson(PersonAppData app) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("cust_param", app.param);
		} catch (JSONException e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
		return json.toString();
	}
	
	public boolean hasPathInUrl(PersonAppData data) {
		if (TextUtils.isEmpty(data.app_install_url)) {
			return false;
		}
		int index = data.app_install_url.indexOf("://");
		if (index == -1) {
			return false;
		}
		if (data.app_install_url.endsWith("://")) {
			return false;
		}
		if (data.app_install_url.endsWith("/")) {
			return false;
		}
		String path = data.app_install_url.substring(index + "://".length());
		index = path.lastIndexOf("/");
		if (index == -1) {
			return false;
		}
		return true;
	}
	
	public boolean isPackageReady(PersonAppData data) {
		
		String unzipDir = getUnzipDir(data);
		// Requires getUnzipDir to return a path at least four characters long, because an empty
		// one makes substring throw. For .../app/app1.zip this gives .../app/app1.
		String dirName = unzipDir.substring(0, unzipDir.length() - 4);

		boolean dirExists = FileUtil.exists(dirName);

		boolean fullyReady = dirExists;
		
		// Without a directory, an existing zip is unzipped into appDir without the ZipVerifier
		// check that loadAppPackage uses, and ready means unzip reported success. With neither
		// directory nor zip the result is false.
		if (!fullyReady && FileUtil.exists(unzipDir)) {
			try {
				fullyReady = BaseStringUtils.unzip(unzipDir, appDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return fullyReady;
	}

	public final String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Builds a display list that mixes PersonAppData and PersonAppGroupData. Apps come from all of
	 * the user's apps, or from one category when appClassCode is given, and one group is made per
	 * distinct app_class2_code.
	 */
	public List<Object> listAppsGrouped(String username, String enterCode, String appClassCode) {
		
		List<Object> listItems = new ArrayList<Object>();

		Map<String, PersonAppGroupData> groupMap = new HashMap<String, PersonAppGroupData>();

		List<PersonAppData> apps;
		if (BaseStringUtils.isEmpty(appClassCode)) {
			apps = getMyAppHelper().findAllPersonApp(username, enterCode);
		} else {
			apps = getMyAppHelper().findAllAppByCategoryId(username, enterCode, appClassCode);
		}

		for (PersonAppData app : apps) {
			if (!groupMap.containsKey(app.app_class2_code)) {
				PersonAppGroupData group = new PersonAppGroupData();
				group.app_class2_code = app.app_class2_code;
				group.app_class2_name = app.app_class2_name;
				group.app_class2_priority = app.app_class2_priority;
				groupMap.put(group.app_class2_code, group);
			}
		}

		// A missing or empty code is still a map key, so one real category plus some uncategorised
		// apps already counts as two. Example: codes x, empty, x, y give three keys and the result
		// [group x with the first and third app, the second app alone, group y with the fourth].
		// With at most one key the apps are returned flat.
		if (groupMap.size() > 1) {
			for (PersonAppData app : apps) {
				
				if (BaseStringUtils.isEmpty(app.app_class2_code)) {
					listItems.add(app);
					continue;
				}
				
				// listItems is searched first so that later members join a group already placed;
				// on first sight the app goes into the map's group, and that group is placed at
				// this position.
				boolean found = false;
				for (int i = 0; i < listItems.size(); i++) {
					Object item = listItems.get(i);
					if (item instanceof PersonAppGroupData) {
						PersonAppGroupData group = (PersonAppGroupData) item;
						if (group.app_class2_code.equals(app.app_class2_code)) {
							group.subApps.add(app);
							found = true;
							break;
						}
					}
				}
				
				if (!found) {
					groupMap.get(app.app_class2_code).subApps.add(app);
					listItems.add(groupMap.get(app.app_class2_code));
				}
			} 
			
		} else {
			listItems.addAll(apps);
		}
		return listItems;
	}

	public void deleteAppDir(PersonAppData appData) {
		// The local appDir shadows the static field; it holds the zip path from getUnzipDir, and
		// that path is what FileUtil.deleteDir receives.
		String appDir = getUnzipDir(appData);
		FileUtil.deleteDir(appDir);
	}

	/**
	 * Cuts at the last dot, so app1.zip gives app1 and a.b.zip gives a.b. A name without a dot, or
	 * a null or empty one, comes back unchanged, and .hidden gives an empty string.
	 */
	public static String stripExtension(String filename) {
		if (filename == null || filename.length() <= 0) {
			return filename;
		}
		int index = filename.lastIndexOf('.');
		if (index > -1 && index < filename.length()) {
			return filename.substring(0, index);
		}
		return filename;
	}
	
	/**
	 * Returns false for status 0 and for web or plugin apps whose URL has no path; weex apps are
	 * not excluded by the path check. Otherwise it is true only when a package was found and
	 * UpdateInfo.isSameVersion accepts its versionName against app_version. downloadAndOpenWeb and
	 * downloadAndOpenWeex start a background download when this returns true.
	 */
	public boolean isUpToDate(PersonAppData data, PackageInfo installedPackageInfo) {
		if ("0".equals(data.install_status)) {
			return false;
		}
		
		boolean has_path_in_url = hasPathInUrl(data);
		
		if ("web".equals(data.app_type) && !has_path_in_url) {
			return false;
		}
		if ("plugin".equals(data.app_type) && !has_path_in_url) {
			return false;
		}
		
		return installedPackageInfo != null && UpdateInfo.isSameVersion(installedPackageInfo.versionName, data.app_version);
	}
	
	/**
	 * Applies the same rules as isUpToDate but finds the package through findInstalledPackage. The
	 * list is only searched for native apps; plugins and bundles are resolved from disk.
	 */
	public boolean isInstalledUpToDate(PersonAppData data, List<PackageInfo> installedPackageInfos) {
		if ("0".equals(data.install_status)) {
			return false;
		}
		
		boolean has_path_in_url = hasPathInUrl(data);
		
		if ("web".equals(data.app_type) && !has_path_in_url) {
			return false;
		}
		if ("plugin".equals(data.app_type) && !has_path_in_url) {
			return false;
		}
		
		PackageInfo installedPackageInfo = findInstalledPackage(data, installedPackageInfos);
		
		return installedPackageInfo != null && UpdateInfo.isSameVersion(installedPackageInfo.versionName, data.app_version);
	}

	/**
	 * Opens the system installer for a downloaded file. From API 24 the file is shared through the
	 * FileProvider authority <package>.provider, with its MIME type taken from the content
	 * resolver. On API 23 a file Uri is used with a type guessed from the extension, so App.APK
	 * gives apk. Below that, the classic package installer activity is named explicitly with the
	 * APK MIME type. Any failure is only printed.
	 */
	public void installApk(File file) {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because context need not be an Activity, and the read grant lets
			// the installer open the content Uri.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (Build.VERSION.SDK_INT >= 24) {
				Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
				intent.setDataAndType(uri, context.getContentResolver().getType(uri));
			} else if (Build.VERSION.SDK_INT == 23) {
				Uri u = Uri.fromFile(file);
				String s = file.getName();
				String extension = s.substring(s.lastIndexOf(".") + 1, s.length()).toLowerCase();
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				String type = mime.getMimeTypeFromExtension(extension);
				intent.setDataAndType(u, type);
			} else {
				intent.setClassName("com.android.packageinstaller",
						"com.android.packageinstaller.PackageInstallerActivity");
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openApp(final PersonAppData data, final MemberData memberData) {
		openAppWithCallback(data, memberData, false, null);
	}
	
	/**
	 * Dispatches by app_type. Native apps with package_type 1 only get a toast, while other native
	 * apps and plugins with a path go through promptAndOpen. Web apps without a path open their
	 * load URL directly; with a path they go through downloadAndOpenWeb using the caller's
	 * listener. Plugins without a path start a component, or a reflectively loaded dealer for one
	 * fixed load URL. finish matters only on the promptAndOpen paths, and callback only on the web
	 * download path.
	 */
	public void openAppWithCallback(final PersonAppData data, final MemberData memberData, final boolean finish, final IntListener callback) {
		
		if ("native".equals(data.app_type)) {
			
			if ("1".equals(data.package_type)) {
				showToast(R.string.app_package_type_info);
				return;
			}
			
			promptAndOpen(data, memberData, finish);
		} else if ("web".equals(data.app_type)) {
			
			boolean has_path_in_url = hasPathInUrl(data);
			if (!has_path_in_url) {
				openWebApp(data, memberData, false, null);
			} else {
				downloadAndOpenWeb(data, memberData, callback, null);
				return;
			}
		} else if ("plugin".equals(data.app_type)) {
			
			boolean has_path_in_url = hasPathInUrl(data);
			if (!has_path_in_url) {
				
				if ("plugin://ymt_zhlw".equals(data.app_load_url)) {
					
					PluginDealer dealer = null;
					
					// The switch on a constant string's hash has a single case; in it the dealer
					// class is loaded by name and instantiated reflectively, and any Throwable is
					// logged.
					switch ("ymt_zhlw".hashCode()) {
					case 1792760376:
						try {
							Class<?> clazz = Class.forName("com.ralreno.oncon.controller.app.YmtAppDealer");
							dealer = (PluginDealer) clazz.newInstance();
						} catch (Throwable e) {
							Log.e(e);
						}
						break;
					}
					
					// The dealer is attached to context cast to Activity, so this path needs an
					// Activity context.
					dealer.attach((Activity) context);
					dealer.handle(data, memberData);
					
				} else {
					startAppComponent(data, null, memberData);
				}
			} else {
				promptAndOpen(data, memberData, finish);
			}
		} else if ("weex".equals(data.app_type)) {
			boolean has_path_in_url = hasPathInUrl(data);
			if (!has_path_in_url) {
				WeexSDK.getInstance().openWeexActivity(data.app_load_url);
				// Only this weex branch clears the app's notification; the permission branch below
				// does not.
				removeAppNotification(data.app_id);
			} else {
				BaseStringUtils.requestPermission(new PermissionCallback() {

					@Override
					public void onPermissionGranted(String[] deniedPermissions) {
						// This overload also receives app_id; a denied write-storage request does
						// nothing.
						WeexSDK.getInstance().openWeexActivity(data.app_load_url, data.app_id);
					}

					@Override
					public void onDenied(String[] deniedPermissions) {
					}
				}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} else {
			
			if ("1".equals(data.package_type)) {
				super.showToast(R.string.app_package_type_info);
			} else {
				super.showToast(R.string.parameter_error);
			}
		}
	}

	public final void openWebApp(PersonAppData data, final MemberData memberData, final boolean extract, final WebViewUI ui) {
		if (!TextUtils.isEmpty(data.app_load_url)) {
			try {
				
				String app_load_url = data.app_load_url;
				
				if (data.app_type.equals("weex")) {
					
					String unzipDir = getUnzipDir(data);
					// Drops the last four characters of the zip path and appends a slash, so the
					// load URL is resolved relative to the bundle root.
					String dirName = unzipDir.substring(0, unzipDir.length() - 4) + "/";
					
					String fullPath = dirName + data.app_load_url;
					WeexSDK.getInstance().openWeexActivity(fullPath);
				} else {
					
					Log.i(AppConstants.defaultError, "准备打开网页 ---- " + System.currentTimeMillis());
					if (extract) {
						String unzipDir = getUnzipDir(data);
						String dirName = unzipDir.substring(0, unzipDir.length() - 4) + "/";
						
						app_load_url = "file://" + dirName + data.app_load_url;
					}
					
					// groupId is passed on only when present, otherwise an empty string; a null
					// memberData gives an empty name and enterprise id.
					if (!TextUtils.isEmpty(data.groupId)) {
						new WebViewLauncher(context).openUrl(data.app_id, app_load_url, data.app_name, true,
								data.app_transact_key, memberData == null ? "" : memberData.name, data.groupId,
								memberData == null ? "" : memberData.enterid, ui);
					} else {
						new WebViewLauncher(context).openUrl(data.app_id, app_load_url, data.app_name, true,
								data.app_transact_key, memberData == null ? "" : memberData.name, "",
								memberData == null ? "" : memberData.enterid, ui); // 打开网页
					}
				}
				
			} catch (Exception e) {
				Log.e(AppConstants.defaultError, e.getMessage(), e);
			}
			removeAppNotification(data.app_id);
		} else {
			if ("1".equals(data.package_type)) {
				super.showToast(R.string.app_package_type_info);
			} else {
				super.showToast(R.string.parameter_error);
			}
		}
	}
	
	public final void openWeexApp(PersonAppData data, final boolean extract, WeexBaseFragment fragment) {
		if (!TextUtils.isEmpty(data.app_load_url)) {
			try {
				String app_load_url = TextUtils.isEmpty(data.open_url) ? data.app_load_url : data.open_url;
				if (extract) {
					String unzipDir = getUnzipDir(data);
					String dirName = unzipDir.substring(0, unzipDir.length() - 4) + "/";
					fragment.load("file://" + dirName + app_load_url);
				}
			} catch (Exception e) {
				Log.e(e);
			}
			removeAppNotification(data.app_id);
		} else {
			if ("1".equals(data.package_type)) {
				super.showToast(R.string.app_package_type_info);
			} else {
				super.showToast(R.string.parameter_error);
			}
		}
	}
	
	/**
	 * After the write-storage grant, looks up the app and the current member and runs
	 * downloadAndOpenWeb with a listener that shows a waiting dialog once the size is known. When
	 * downloadedSize reaches maxSize, the listener calls downloadAndOpenWeb again without a
	 * listener, which then finds the extracted package and opens it in ui. An unknown app id does
	 * nothing.
	 */
	public void openAppWithPermission(final Activity activity, final WebViewUI ui, final String appid) {
		
		BaseStringUtils.requestPermission(new PermissionCallback() {

			@Override
			public void onPermissionGranted(String[] deniedPermissions) {
				
				PersonAppData data = findApp2(appid);
				MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
				MemberData memberData = helper.findMem(MyApplication.instance.prefHelper.getEnterCode(),
						AccountData.getInstance().getBindphonenumber());
				
				if (data != null) {
					
					downloadAndOpenWeb(data, memberData, new IntListener() {
						
						@Override
						public void onItemSelected(int size) {
							
							// maxSize holds the total reported by the downloader; progress below
							// is compared against it.
							data.maxSize = size;
							
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									showWaiting(context, R.string.wait, true);
								}
							});
						}

						@Override
						public void onItemRangeChanged(final int count, final int status) {
							
							// Status 2 means failure. The flag and the task are cleared so that
							// downloadApp's compareAndSet can start a later attempt, and the
							// dialog closes with a toast.
							if (status == 2) {
								data.isDownloading.set(false);
								getDownloadHelper().removeTask(data.app_install_url);
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showToast(R.string.download_failed);
										dismissWaiting(context);
									}
								});
								return;
							}
							
							// Status 0 adds count as an increment and status 1 replaces the total.
							// Example: with maxSize 100, reports (40,0) then (60,0) reach 100 and
							// trigger completion.
							if (status == 0) {
								data.downloadedSize += count;
							} else if (status == 1) {
								data.downloadedSize = count;
							}
							
							if (data.downloadedSize >= data.maxSize) {
								// compareAndSet clears the flag only on the first report that
								// reaches the total.
								data.isDownloading.compareAndSet(true, false);
								getDownloadHelper().removeTask(data.app_install_url);
							}
							
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									// The check is repeated on the UI thread so that the dialog
									// dismissal and the reopen run where the views live.
									if (data.downloadedSize >= data.maxSize) {
										dismissWaiting(context);
										downloadAndOpenWeb(data, memberData, null, ui);
									}
								}
							});
						}
					}, ui);
				}
			}

			@Override
			public void onDenied(String[] deniedPermissions) {
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	/**
	 * Weex counterpart of openAppWithPermission. A non-empty url replaces open_url before
	 * downloading, and completion reopens the app through downloadAndOpenWeex into fragment. While
	 * the app is not found, the whole call, permission request included, is retried on the UI
	 * thread every 2000 ms until findApp2 returns it.
	 */
	public void openWeexAppWithPermission(final Activity activity, final WeexBaseFragment fragment, final String appid, final String url) {
		
		BaseStringUtils.requestPermission(new PermissionCallback() {

			@Override
			public void onPermissionGranted(String[] permissions) {
				
				PersonAppData data = findApp2(appid);
				MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
				MemberData memberData = helper.findMem(MyApplication.instance.prefHelper.getEnterCode(),
						AccountData.getInstance().getBindphonenumber());
				
				String temp = new StringBuilder(" PersonAppData").append("----")
						.append(String.valueOf(data != null)).toString();
				
				if (data != null) {
					if (!TextUtils.isEmpty(url)) {
						data.open_url = url;
					}
					
					downloadAndOpenWeex(data, memberData, new IntListener() {
						
						@Override
						public void onItemSelected(int size) {
							
							data.maxSize = size;
							
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									showWaiting(context, R.string.wait, true);
								}
							});
						}

						@Override
						public void onItemRangeChanged(final int count, final int status) {
							
							if (status == 2) {
								data.isDownloading.set(false);
								getDownloadHelper().removeTask(data.app_install_url);
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										showToast(R.string.download_failed);
										dismissWaiting(context);
									}
								});
								return;
							}
							
							if (status == 0) {
								data.downloadedSize += count;
							} else if (status == 1) {
								data.downloadedSize = count;
							}
							
							if (data.downloadedSize >= data.maxSize) {
								data.isDownloading.compareAndSet(true, false);
								getDownloadHelper().removeTask(data.app_install_url);
							}
							
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									if (data.downloadedSize >= data.maxSize) {
										dismissWaiting(context);
										downloadAndOpenWeex(data, memberData, null, fragment);
									}
								}
							});
						}
					}, fragment);
				} else {
					try {
						// Each retry creates a new Timer whose single task posts the call back to
						// the UI thread.
						new Timer().schedule(new TimerTask() {
							
							@Override
							public void run() {
								
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										
										openWeexAppWithPermission(activity, fragment, appid, url);
									}
								});
							}
						}, 2000);
					} catch (Exception e) {
						Log.d("", e.getMessage());
					}
				}
			}

			@Override
			public void onDenied(String[] permissions) {

			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	/**
	 * After the write-storage grant, asks getPackageInfo for the extracted bundle, which may unzip
	 * a zip that was already downloaded. With nothing installed it starts downloadApp with the
	 * caller's listener and stops, so that listener must reopen the app when the download ends.
	 * Otherwise it opens the extracted copy at once. When isUpToDate is also true, it starts a
	 * background download with finish set and records a stats entry, and on completion the _temp
	 * file is renamed to the package name.
	 */
	public void downloadAndOpenWeb(final PersonAppData data, final MemberData memberData, final IntListener listener, final WebViewUI ui) {
		
		BaseStringUtils.requestPermission(new PermissionCallback() {

			@Override
			public void onPermissionGranted(String[] permissions) {
				
				PackageInfo installed = getPackageInfo(data);
				
				if (installed == null) {
					Log.i(AppConstants.defaultError,"下载开始 ---- " + System.currentTimeMillis()); 
					downloadApp(data, listener, false);
					return;
				} else {
					openWebApp(data, memberData, true, ui);
					
					if (isUpToDate(data, installed)) {
						downloadApp(data, new IntListener() {

							@Override
							public void onItemSelected(int size) {
								data.maxSize = size;
							}

							@Override
							public void onItemRangeChanged(int count, int status) {

								if (status == 2) {
									data.isDownloading.set(false);
									getDownloadHelper().removeTask(data.app_install_url);
									((Activity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showToast(R.string.download_failed);
											dismissWaiting(context);
										}
									});
									return;
								}

								if (status == 0) {
									data.downloadedSize += count;
								} else if (status == 1) {
									data.downloadedSize = count;
								}

								if (data.downloadedSize >= data.maxSize) {
									data.isDownloading.compareAndSet(true, false);
									getDownloadHelper().removeTask(data.app_install_url);
									Log.i(AppConstants.defaultError,"下载完成 ---- " + System.currentTimeMillis()); 
								}

								((Activity) context).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (data.downloadedSize >= data.maxSize) {
											dismissWaiting(context);

											// Example: install URL .../app1.zip gives the
											// temporary name app1_temp, which is renamed to
											// appDir/app1.zip.
											String temp_filename = stripExtension(getFileName(data.app_install_url))
													+ "_temp";
											new File(appDir + temp_filename)
													.renameTo(new File(appDir + getFileName(data.app_install_url)));
										}
									}
								});

							}
						}, true);

						AppStatsRecorder.getInstance(context.getApplicationContext()).record(data, System.currentTimeMillis());
					}
				}
			}

			@Override
			public void onDenied(String[] permissions) {

			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	/**
	 * Weex counterpart of downloadAndOpenWeb, with the same permission, lookup and
	 * background-download steps, except that an installed bundle opens through openWeexApp into
	 * fragment.
	 */
	public void downloadAndOpenWeex(final PersonAppData data, final MemberData memberData, final IntListener listener, final WeexBaseFragment fragment) {
		
		BaseStringUtils.requestPermission(new PermissionCallback() {

			@Override
			public void onPermissionGranted(String[] permissions) {
				
				PackageInfo installed = getPackageInfo(data);
				
				if (installed == null) {
					downloadApp(data, listener, false);
					return;
				} else {
					openWeexApp(data, true, fragment);
					
					if (isUpToDate(data, installed)) {
						downloadApp(data, new IntListener() {

							@Override
							public void onItemSelected(int size) {

								data.maxSize = size;
							}

							@Override
							public void onItemRangeChanged(int count, int status) {

								if (status == 2) {
									data.isDownloading.set(false);
									getDownloadHelper().removeTask(data.app_install_url);
									((Activity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showToast(R.string.download_failed);
											dismissWaiting(context);
										}
									});
									return;
								}

								if (status == 0) {
									data.downloadedSize += count;
								} else if (status == 1) {
									data.downloadedSize = count;
								}

								if (data.downloadedSize >= data.maxSize) {
									data.isDownloading.compareAndSet(true, false);
									getDownloadHelper().removeTask(data.app_install_url);
								}

								((Activity) context).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (data.downloadedSize >= data.maxSize) {
											dismissWaiting(context);

											String temp_filename = stripExtension(getFileName(data.app_install_url))
													+ "_temp";
											new File(appDir + temp_filename)
													.renameTo(new File(appDir + getFileName(data.app_install_url)));
										}
									}
								});
							}
						}, true);

						AppStatsRecorder.getInstance(context.getApplicationContext()).record(data, System.currentTimeMillis());
					}
				}
			}

			@Override
			public void onDenied(String[] permissions) {

			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	/**
	 * Starts at most one download per PersonAppData: isDownloading moves from false to true here,
	 * and a second call while it is set returns silently. Without a network it resets the flag and
	 * shows a toast. The file is saved into appDir by AppPackageDownloader on a new thread, with
	 * listener and finish passed through. A false result resets the flag; an exception resets it
	 * and reports status 2 so the listener's failure handling runs.
	 */
	public final void downloadApp(final PersonAppData data, final IntListener listener, final boolean finish) {

		if (data.isDownloading.compareAndSet(false, true)) {
			if (!NetworkHelper.isNetworkConnected(context)) {
				data.isDownloading.set(false);
				showToast(R.string.no_network);
				return;
			}

			new Thread() {

				@Override
				public void run() {
					try {
						Log.v("download:" + data.app_install_url);
						File fileDir = new File(appDir);

						if (downloader == null) {
							downloader = new AppPackageDownloader(context);
						}
						boolean downloaded = downloader.downloadFile(data.app_install_url, fileDir, listener, finish);
						if (downloaded) {
							// On success the shared downloader is marked enabled, and the flag
							// stays set until the listener sees the full size.
							if (downloader == null) {
								downloader = new AppPackageDownloader(context);
							}
							downloader.enabled = true;
						} else {
							data.isDownloading.set(false);
						}

					} catch (Exception e) {
						data.isDownloading.set(false);
						if (listener != null) {
							listener.onItemRangeChanged(0, 2);
						}
						Log.e(e);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Builds a PackageInfo that does not come from PackageManager: packageName is app_id and
	 * versionName is the version string from the profile JSON. A missing file gives null, and
	 * unreadable JSON or a missing version key is logged and also gives null.
	 */
	public static PackageInfo readPackageInfoFromProfile(final String app_temp_dir, final PersonAppData data) {
		
		PackageInfo result = null;
		
		String profile = StringBuildUtils.joinPath(app_temp_dir, "/webprofile.json");
		
		if (FileUtil.exists(profile)) {
			try {
				JSONObject json = new JSONObject(new String(FileUtil.readBytes(profile)));

				result = new PackageInfo();
				result.packageName = data.app_id;
				result.versionName = json.getString("version");
				
			} catch (Exception e) {
				Log.e(e);
				result = null;
			}
			
		}
		return result;
	}
	
	/**
	 * Does the same per-type lookup as getPackageInfo, but searches native apps in the caller's
	 * list instead of querying PackageManager again, so several checks can share one list.
	 */
	public PackageInfo findInstalledPackage(PersonAppData data, List<PackageInfo> installedPackages) {
		
		PackageInfo installedPackageInfo = null;
		
		if ("plugin".equals(data.app_type)) {
			String pluginPath = getUnzipDir(data);
			
			if (FileUtil.exists(pluginPath)) {
				PluginManager pluginMgr = PluginManager.getInstance(context);
				PluginInfo info = pluginMgr.loadPlugin(pluginPath);
				if (info != null) {
					installedPackageInfo = info.packageInfo;
				}
			}
		}
		
		if ("native".equals(data.app_type)) {
			for (PackageInfo installedPackage : installedPackages) {
				if (installedPackage.packageName.equals(data.app_packagename)) {
					installedPackageInfo = installedPackage;

					break;
				}
			}
		}
		
		if ("web".equals(data.app_type) || "weex".equals(data.app_type)) {
			installedPackageInfo = loadAppPackage(data);
		}
		return installedPackageInfo;
	}
	
	/**
	 * Sets only the label and always leaves the button disabled. Status 0 shows the free label or
	 * the price, statuses 1 and 2 the settings label, and anything else no text; a null data
	 * leaves the button untouched.
	 */
	public void updateButtonText(PersonAppData data, Button button) {
		if (data == null) {
			return;
		}
		
		button.setEnabled(false);
		if ("0".equals(data.install_status)) {
			if (TextUtils.isEmpty(data.price)) {
				button.setText(R.string.appcenter_more_app_free);
			} else {
				button.setText(data.price);
			}
		} else if ("1".equals(data.install_status) || "2".equals(data.install_status)) {
			button.setText(R.string.app_set);
		} else {
			button.setText("");
		}
	}
	
	/**
	 * Sets label, enabled state and, unless ignoreStyle is set, background and text colour from
	 * install_status, app_type and what is on disk. Status 0 shows the price or the free label,
	 * status 1 shows open, upgrade or download, status 2 shows install or download, and other
	 * statuses get an empty label. Weex apps in status 1 or 2 match no branch and keep the button
	 * as it was.
	 */
	public void updateButtonStyle(PersonAppData data, Button button, boolean ignoreStyle) {
		
		if (data == null) {
			return;
		}
		
		String install_status = data.install_status;
		String app_type = data.app_type;
		
		if ("0".equals(install_status)) {
			if (TextUtils.isEmpty(data.price)) {
				button.setText(R.string.appcenter_more_app_free);
			} else {
				button.setText(data.price);
			}
			button.setEnabled(true);
		} else if ("1".equals(install_status)) {
			
			if ("web".equals(app_type) || "plugin".equals(app_type)) {
				
				boolean hasPathInUrl = hasPathInUrl(data);
				if (!hasPathInUrl) {
					button.setText(R.string.moreapp_open);
				} else {
					String unzipDir = getUnzipDir(data);
					boolean unzipExists = FileUtil.exists(unzipDir);
					
					if (unzipExists) {
						// An empty list is enough here, because for web and plugin apps
						// findInstalledPackage reads from disk and never consults the list.
						List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
						// Upgrade is shown when isInstalledUpToDate returns true, and open
						// otherwise.
						if (isInstalledUpToDate(data, installedPackages)) {
							button.setText(R.string.upgrade);
						} else {
							button.setText(R.string.moreapp_open);
						}
					} else {
						button.setText(R.string.download);
					}
				}
				button.setEnabled(true);
			} else if ("native".equals(app_type)) {
				// localInstalled skips the scan of installed packages.
				if (data.localInstalled) {
					button.setText(R.string.moreapp_open);
				} else {
					List<PackageInfo> installedPackages = getInstalledPackages2();
					if (isInstalledUpToDate(data, installedPackages)) {
						button.setText(R.string.upgrade);
					} else {
						button.setText(R.string.download);
					}
				}
				button.setEnabled(true);
			}
		} else if ("2".equals(install_status)) {
			
			if ("web".equals(app_type) || "plugin".equals(app_type)) {
				
				boolean hasPathInUrl = hasPathInUrl(data);

				// Without a path, or with the zip present, the install label and install styling
				// are used; only a missing zip shows download with the open-button background.
				if (!hasPathInUrl) {
					button.setText(R.string.moreapp_install);
					if (!ignoreStyle) {
						button.setBackgroundResource(R.drawable.moreapp_install_btn);
						button.setTextColor(Color.WHITE);
					}
				} else {
					String unzipDir = getUnzipDir(data);
					boolean unzipExists = FileUtil.exists(unzipDir);
					
					if (unzipExists) {
						
						button.setText(R.string.moreapp_install);
						if (!ignoreStyle) {
							button.setBackgroundResource(R.drawable.moreapp_install_btn);
							button.setTextColor(Color.WHITE);
						}
					} else {
						button.setText(R.string.download);
						if (!ignoreStyle) {
							button.setBackgroundResource(R.drawable.moreapp_open_btn);
						}
					}
				}
				button.setEnabled(true);
			} else if ("native".equals(app_type)) {
				if (data.localInstalled) {
					button.setText(R.string.moreapp_install);
					if (!ignoreStyle) {
						button.setBackgroundResource(R.drawable.moreapp_install_btn);
						button.setTextColor(Color.WHITE);
					}
				} else {
					button.setText(R.string.download);
					if (!ignoreStyle) {
						button.setBackgroundResource(R.drawable.moreapp_open_btn);
					}
				}
				button.setEnabled(true);
			}
		} else {
			button.setText("");
			button.setEnabled(true);
		}
	}

	public void addAppNotification(final String app_id, final String new_num) { // 增加提醒
        // Stores the new count for the app, then calls show2 on a snapshot of the app-notification
        // listeners and swallows each listener's exception.
        getMyAppHelper().addAppNoti(app_id, new_num);
		final List<StatusCallback> listeners = MyApplication.instance.getListeners(
				"LISTENER_APP_NOTI");
		Log.d(AppConstants.defaultError, "listeners --- " + listeners + ", listeners.size() --- " + (listeners == null ? 0 : listeners.size()));
		if (listeners != null && listeners.size() > 0) {
			List<StatusCallback> temp = new ArrayList<StatusCallback>();
			temp.addAll(listeners);
			for (int i = 0; i < temp.size(); i++) {
				try {
					temp.get(i).show2(app_id, new_num);

				} catch (Exception e) {

				}
			}
		}
	}
	
	/**
	 * With nothing installed, shows the download dialog, whose cancel only finishes the activity
	 * when finish is set. When a package exists and isInstalledUpToDate is true, shows the upgrade
	 * dialog, whose cancel still starts the installed app, and records a stats entry; otherwise
	 * the app starts directly. The confirm button of both dialogs opens the detail screen through
	 * showInstallDialog.
	 */
	public final void promptAndOpen(final PersonAppData data, final MemberData memberData, final boolean finish) {
		
		final PackageInfo installedPackageInfo = getPackageInfo(data);
		
		if (installedPackageInfo == null) {
			showInstallDialog(data, R.string.download_message, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (finish) {
						((Activity) context).finish();
					}
				}
			}, finish);
			
		} else {
			// The installed list matters only for native apps; other types are resolved from disk
			// again.
			List<PackageInfo> appList = getInstalledPackages2();
			
			if (isInstalledUpToDate(data, appList)) {
				showInstallDialog(data, R.string.upgrade_message, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startAppComponent(data, installedPackageInfo, memberData);
						
						if (finish) {
							((Activity) context).finish();
						}
					}
				}, finish);

				AppStatsRecorder.getInstance(context.getApplicationContext()).record(data, System.currentTimeMillis());
			} else {
				startAppComponent(data, installedPackageInfo, memberData);
			}
		}
	}

	/**
	 * Native/Plugin共用
	 */
	public final void startAppComponent(PersonAppData data, PackageInfo installedPackageInfo, MemberData memberData) {
		// either a ComponentName or a Uri
		Object componentName = null;
		
		resolve:
		if (TextUtils.isEmpty(data.app_load_url)) {
			
			if (installedPackageInfo == null) {
				showToast(R.string.parameter_error);
			} else {
				// activities is filled only when the package was fetched with activity info. The
				// PackageInfo from getInstalledPackages2 or readPackageInfoFromProfile leaves it
				// null, so those reach the parameter-error toast here.
				ActivityInfo[] activities = installedPackageInfo.activities;
				if (activities != null && activities.length != 0) {
					componentName = new ComponentName(installedPackageInfo.packageName, activities[0].name);
				} else {
					showToast(R.string.parameter_error);
				}
			}
		} else {
			String rawUrl = data.app_load_url;
			String className = null;
			if (rawUrl.indexOf("//") >= 0) {
				String typePrefix = "native://";
				if (rawUrl.startsWith(typePrefix) || rawUrl.startsWith("plugin://")) {
					className = rawUrl.substring(rawUrl.indexOf("//") + "//".length());
					
					if (className.indexOf("/") >= 0) {
						className = StringBuildUtils.splitPart(className, "/", 1);
					} else {
						String app_load_url_arg = className.trim();
						if ("sign_in".equals(app_load_url_arg)) {
							className = "com.ralreno.oncon.app.attence.SignInActivity";
						} else if ("sign_out".equals(app_load_url_arg)) {
							className = "com.ralreno.oncon.app.attence.SignOutActivity";
						} else if ("meeting".equals(app_load_url_arg)) {
							className = "com.ralreno.oncon.app.cnf.ui.InstantMeetingActivity";
						} else if ("sms".equals(app_load_url_arg)) {
							className = "com.ralreno.mas.activity.SMSActivity";
						} else if ("mms".equals(app_load_url_arg)) {
							className = "com.ralreno.mas.activity.MMSActivity";
						} else if ("history".equals(app_load_url_arg)) {
							className = "com.ralreno.mas.activity.MsgHistoryActivity";
						} else if ("contact_enterprise".equals(app_load_url_arg)) {
							className = "com.ralreno.oncon.activity.enterprise.EnterpriseEditTreeActivity";
						} else if ("contact_customer".equals(app_load_url_arg)) {
							className = "com.ralreno.oncon.app.contact.customer.OrgActivity";
						} else if ("mall".equals(app_load_url_arg)) {
							className = "com.ralreno.oncon.app.mall.MallListActivity";
						} else {
							className = null;
						}

						if (TextUtils.isEmpty(className)) {
							showToast(R.string.appcenter_noplugin_activity_error);
							break resolve;
						}
					}
				} else {
					String enterCode;
					// The assignment inside the condition takes enter_code when it is present; a
					// null memberData or a null code gives an empty string.
					if (memberData == null || (enterCode = memberData.enter_code) == null) {
						enterCode = "";
					}
					String enterid = "";
					if (memberData != null && memberData.enterid != null) {
						enterid = memberData.enterid;
					}
					
					// Placeholders in the URL are filled from the transact key, the enterprise
					// code and the enterprise id before the URL is opened with ACTION_VIEW below.
					String url = WebViewLauncher.replacePlaceholders(rawUrl, data.app_transact_key, context,
							enterCode, enterid);
					componentName = Uri.parse(url);
					break resolve;
				}
			} else { 
				className = data.app_load_url.trim();
			}

			// Without package info the class is looked up in this app's own package; with it, in
			// the installed package.
			if (TextUtils.isEmpty(className)) {
				showToast(R.string.parameter_error);
			} else if (installedPackageInfo == null) {
				componentName = new ComponentName(context.getPackageName(), className);
			} else {
				componentName = new ComponentName(installedPackageInfo.packageName, className);
			}
		}

		if (componentName == null) {
			showToast(R.string.appcenter_loadurl_parse_error);
			return;
		}
		
		if (componentName instanceof ComponentName) {
			ComponentName cn = (ComponentName) componentName;
			
			// Packaged plugins launch through PluginManager with a DLIntent, and here memberData
			// and installedPackageInfo must both be non-null.
			if ("plugin".equals(data.app_type) && hasPathInUrl(data)) {
				
				PluginManager pluginMgr = PluginManager.getInstance(context);
				DLIntent intent2 = new DLIntent(installedPackageInfo.packageName, cn.getClassName());
				intent2.putExtra("name", memberData.name);
				intent2.putExtra("enter_code", memberData.enter_code);
				intent2.putExtra("mobile", memberData.mobile);
				intent2.putExtra("enter_id", memberData.enterid);
				intent2.putExtra("key", data.app_transact_key);
				
				intent2.putExtra("persion_info", buildPersonInfoJson(memberData));
				intent2.putExtra("myapp_info", buildCustParamJson(data));
				
				intent2.putExtra("appid", data.app_id);
				pluginMgr.startPluginActivity(context, intent2);
			} else {
				Intent intent2 = new Intent();
				intent2.setComponent(cn);

				if (memberData != null) {
					intent2.putExtra("name", memberData.name);
					intent2.putExtra("enter_code", memberData.enter_code);
					intent2.putExtra("enter_id", memberData.enterid);
					intent2.putExtra("mobile", memberData.mobile);
					intent2.putExtra("persion_info", buildPersonInfoJson(memberData));
				}

				intent2.putExtra("key", data.app_transact_key);
				intent2.putExtra("myapp_info", buildCustParamJson(data));

				intent2.putExtra("appid", data.app_id);
				
				// The app record adds its own extras after the standard ones.
				data.putCustJsonParamInIntentExtra(intent2);
				
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent2);
				} catch (Exception e) {
					showToast(R.string.moreapp_app_not_open);
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
			}
			// The notification is cleared for component launches whether or not startActivity
			// succeeded; URI launches below leave it in place.
			removeAppNotification(data.app_id);
		} else {
			if (componentName instanceof Uri) {
				Uri uri = (Uri) componentName;
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					showToast(R.string.moreapp_app_not_open);
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
			} else {
				showToast(R.string.appcenter_loadurl_format_not_support);
			}
		}
	}
	
	/**
	 * Requires a non-null memberData. Null fields are left out of the JSON because JSONObject.put
	 * removes a key when given null.
	 */
	public final String buildPersonInfoJson(MemberData memberData) {
        
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", memberData.name);
            jsonObj.put("enter_code", memberData.enter_code);
            jsonObj.put("mobile", memberData.mobile);
            jsonObj.put("enter_id", memberData.enterid);
            jsonObj.put("empid", memberData.empid);
            jsonObj.put("username", AccountData.getInstance().getUsername());
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        
        return jsonObj.toString();
    }
	
	/**
	 * Confirm sets install_status 1 on the in-memory record, opens the detail screen with the
	 * record serialized, and finishes the current activity if finish is set, swallowing any
	 * exception. Cancel runs the listener the caller supplies.
	 */
	public final void showInstallDialog(final PersonAppData data, final int message, final DialogInterface.OnClickListener onCancelListener, final boolean finish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(data.app_name);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					data.install_status = "1";
					Intent intent = new Intent(context, MoreAppDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					intent.putExtras(bundle);
					context.startActivity(intent);
					
					if (finish) {
						((Activity) context).finish();
					}
				} catch (Exception e) {
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, onCancelListener);

		builder.show();
	}

	/**
	 * Looks the app up by id, optionally overrides its load URL, and builds a MemberData from
	 * stored preferences and the member record, using empty strings for anything missing. Apps
	 * that are not direct web links go through downloadAndOpenWeb with a WebDownloadCallback. That
	 * callback's completion step calls this method again, so the now extracted bundle opens.
	 */
	public void openAppFromJs(WebViewUI ui, String appId, String appLoadUrl) {
		if (TextUtils.isEmpty(appId)) {
			showToast(R.string.appid_is_null);
			return;
		}
		PersonAppData data = getMyAppHelper().findApp(appId);
		if (data == null) {
			showToast(R.string.app_not_exists);
			return;
		}
		if (!TextUtils.isEmpty(appLoadUrl)) {
			data.app_load_url = appLoadUrl;
		}
		String enterCode = MyApplication.instance.prefHelper.getEnterCode();
		String name = "";
		if (enterCode == null) {
			enterCode = "";
		}
		String empId = MyApplication.instance.prefHelper.getEmpId();
		if (empId == null) {
			empId = "";
		}
		MemberData member = new MemberHelper(AccountData.getInstance().getUsername())
				.findMem(enterCode, AccountData.getInstance().getBindphonenumber());
		String enterid;
		if (member != null) {
			name = member.name;
			enterid = member.enterid;
		} else {
			enterid = "";
		}
		MemberData memberData = new MemberData();
		memberData.name = name;
		memberData.mobile = AccountData.getInstance().getBindphonenumber();
		memberData.enter_code = enterCode;
		memberData.empid = empId;
		memberData.enterid = enterid;
		// as in openAppWithCallback: a web app without a package (no path in its install address)
		// opens its address as it is
		if ("web".equals(data.app_type) && !hasPathInUrl(data)) {
			openWebApp(data, memberData, false, ui);
			return;
		}
		downloadAndOpenWeb(data, memberData, new WebDownloadCallback(this, data, ui, appId, appLoadUrl), ui);
	}

	@Override
	public void onCleanup() {
		
	}
}
