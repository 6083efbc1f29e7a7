/*
 * Lists, launches, shows and removes the user's apps, using a per-account app database and the
 * platform package manager. The database helper is built lazily from the current account's
 * username, so any data method works even if initDatabase was not called first. openApp branches
 * on app_type. Native apps are started by component or launch intent, or offered for download when
 * not installed. Web apps go to WebController, and plugin apps start an activity inside this
 * package. Launch paths then call delAppNoti, which clears the stored notification, tells every
 * listener registered under LISTENER_APP_NOTI and cancels the system notification.
 */
package com.ralreno.oncon.controller;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;

import com.myyule.android.R;
import com.ralreno.core.util.AppIdToName;
import com.ralreno.core.util.AppInfoUtil;
import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.MoreAppDetailActivity;
import com.ralreno.oncon.activity.TabBaseActivity;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.app.im.data.IMNotification;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.MyAppHelper;
import com.ralreno.oncon.listener.AppNotiListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人应用信息实现类
 *
 */
public class AppController extends BaseController {
    /**
     * Created on first use by getDBHelper or by initDatabase, and bound to the username current at
     * that moment; getDBHelper never replaces an existing helper, so another account's data needs
     * initDatabase called again.
     */
    private MyAppHelper dbHelper;
    /**
     * Icon cache directory; it ends with a separator so getAppIcon can append a file name
     * directly, and it is fixed once in the constructor.
     */
    private String path;
    public AppController(Context mContext) {
        super(mContext);

        // External storage is used when writable, otherwise the internal files directory; both end
        // in <package>/pic/app/, e.g. .../files/<package>/pic/app/.
        if (DeviceUtils.isExternalStorageWriteable()) { //SDK卡可写
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + mContext.getPackageName()
                    + File.separator
                    + "pic"
                    + File.separator
                    + "app" + File.separator;
        } else {
            path = MyApplication.getInstance().getApplicationContext()
                    .getFilesDir().getAbsolutePath()
                    + File.separator
                    + mContext.getPackageName()
                    + File.separator
                    + "pic" + File.separator + "app" + File.separator;
        }
    }

    @Override
    public void initDatabase() {
        // Opening the helper with the account username keeps each account's apps and notifications
        // apart.
        dbHelper = new MyAppHelper(
                AccountData.getInstance().getUsername());
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Every data method goes through here; a new helper is created only when none exists yet.
     */
    private MyAppHelper getDBHelper() {
        if (dbHelper == null) {
            initDatabase();
        }
        return dbHelper;
    }

    /**
     * Removes the app from this account's list by enterprise code and app id, then sets the passed
     * object's status to "2" and writes it to the all-apps table. setStatusButton shows that
     * status as an install button again.
     */
    public void delApp(PersonAppData data) {
        getDBHelper().delApp(data.enter_code, data.app_id);

        data.install_status = "2";
        AllAppHelper ah = new AllAppHelper(AccountData.getInstance()
                                .getUsername());
        ah.updAppStatus(data);
    }

    public ArrayList<PersonAppCategoryData> getAllviewListCategory() {
        ArrayList<PersonAppCategoryData> personAppCateg = getDBHelper().findAllviewListCategory();
        return  personAppCateg;
    }

    public String findUpdateTime(String enter_code, String empid) {
        return getDBHelper().findUpdateTime(enter_code, empid);
    }

    /**
     * A null or empty category_code loads all apps, otherwise only that category. Apps are grouped
     * by second-level class only when more than one distinct class code occurs. Example: A(x),
     * B(y), C(x), D(no code) give [group x{A,C}, group y{B}, D], with groups in order of first
     * appearance.
     */
    public List<Object> getPersonApps(String enter_code, String empid, String category_code) {
        List<Object> apps = new ArrayList<Object>();
        // Holds one prebuilt group per distinct code (a missing code is a key too); it is used to
        // count codes and to supply the group objects placed in the result.
        Map<String, PersonAppGroupData> personAppGroups = new HashMap<String, PersonAppGroupData>();
        List<PersonAppData> personApps;
        if (StringUtils.isNull(category_code)) {
            personApps = getDBHelper().findAllApp(enter_code, empid);
        } else {
            personApps = getDBHelper().findAllAppByCategoryId(enter_code, empid, category_code);
        }
        for (PersonAppData personApp : personApps) {
            if (!personAppGroups.containsKey(personApp.app_class2_code)) {
                PersonAppGroupData personAppGroup = new PersonAppGroupData();
                personAppGroup.app_class2_code = personApp.app_class2_code;
                personAppGroup.app_class2_name = personApp.app_class2_name;
                personAppGroup.app_class2_priority = personApp.app_class2_priority;
                personAppGroups.put(personAppGroup.app_class2_code,
                                    personAppGroup);
            }
        }
        // 判断是否有子类。
        if (personAppGroups.size() > 1) {
            for (PersonAppData personApp : personApps) {
                if (StringUtils.isNull(personApp.app_class2_code)) {
                    apps.add(personApp);
                    continue;
                }
                boolean isExists = false;

                // Linear scan of the result built so far for a group already holding this code,
                // which keeps groups in first-appearance order.
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i) instanceof PersonAppGroupData) {
                        PersonAppGroupData personAppGroup = (PersonAppGroupData) apps
                                                                            .get(i);

                        if (personAppGroup.app_class2_code
                                .equals(personApp.app_class2_code)) {
                            isExists = true;
                            personAppGroup.subApps.add(personApp);
                            break;
                        }
                    }

                }

                // First app of its class: the map's group gets the app and is appended once, so
                // later apps of that class land in the branch above.
                if (!isExists) {
                    personAppGroups.get(personApp.app_class2_code).subApps
                            .add(personApp);

                    apps.add(personAppGroups.get(personApp.app_class2_code));

                }
            }
            return apps;
        } else {
            // Zero or one distinct code: the flat list is returned in database order with no group
            // entries.
            apps.addAll(personApps);
            return apps;
        }
    }

    /**
     * Builds the identity JSON sent to native apps as persion_info. args needs at least five
     * entries, in the order name, enter_code, mobile, enter_id, empid; the username comes from the
     * current account. On a JSON error it is logged and the fields put so far are returned.
     */
    public String getPersonInfo(String[] args) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", args[0]);
            jsonObj.put("enter_code", args[1]);
            jsonObj.put("mobile", args[2]);
            jsonObj.put("enter_id", args[3]);
            jsonObj.put("empid", args[4]);
            jsonObj.put("username", AccountData.getInstance()
                    .getUsername());

        } catch (JSONException e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        return jsonObj.toString();
    }

    /**
     * Wraps the app's custom parameter as {"cust_param": ...}, sent as myapp_info; with org.json a
     * null param leaves the key out, giving {}.
     */
    public String getAppInfo(PersonAppData app) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cust_param", app.param);
        } catch (JSONException e) {
            Log.e("com.myyule.android", e.getMessage(), e);
        }
        return jsonObj.toString();
    }

    // 安装apk文件
    public void installApk(File file) {
        try {
            // Targets the system package installer activity by explicit class name, with a file
            // Uri and the package-archive MIME type. NEW_TASK lets a non-activity context start
            // it, and any exception is swallowed with no feedback.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setClassName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity");
            String type = "application/vnd.android.package-archive";
            i.setDataAndType(Uri.fromFile(file), type);
            mContext.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the app described by d and passes name, enter_code, mobile, enter_id and empid to it.
     * Bad data such as a missing URL or an unknown type is reported by a toast only when mContext
     * is a BaseActivity or TabBaseActivity; other contexts get no feedback.
     */
    public void openApp(PersonAppData d, String name,
                        String enter_code, String mobile, String enter_id,
                        String empid) {
        final String type = d.app_type;// native:本地应用，web:web应用
        final String load_url = d.app_load_url;// 如果是native：android://package_name/activity_name;如果是web,是作为标题的网址
        final String install_url = d.app_install_url;// 安装地址android://market/package_name;web://payBefore/plugin_id
        final String app_name = d.app_name;
        final String package_name = d.app_packagename;

        // 如果是原生
        if ("native".equals(type)) {
            // A native app with an empty package name does nothing at all.
            if (!TextUtils.isEmpty(package_name)) {
                // Installation is decided by scanning the full installed-package list for an exact
                // package name match.
                boolean flagg = queryAppInfo(package_name);

                if (!flagg) {// 需要安装
                    if (!TextUtils.isEmpty(install_url)) {

                        // Not installed but downloadable: a confirm dialog opens the detail
                        // screen. AlertDialog needs a context that can show windows, normally an
                        // activity.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(
                                mContext);
                        dialog.setTitle(R.string.memo);
                        dialog.setMessage(R.string.download_message);
                        dialog.setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        try {
                                            // The status is changed before d is serialized into
                                            // the bundle, so the detail screen receives "1".
                                            d.install_status = "1";
                                            Intent intent = new Intent();
                                            intent.setClass(mContext,
                                                    MoreAppDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("data", d);
                                            intent.putExtras(bundle);
                                            mContext.startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        dialog.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                });
                        dialog.show();

                    } else {
                        // Not installed and no install URL: parameter error.
                        if (mContext instanceof BaseActivity) {
                            BaseActivity mActivity = (BaseActivity) mContext;
                            mActivity.toastToMessage(R.string.parameter_error);
                        } else if (mContext instanceof TabBaseActivity) {
                            TabBaseActivity mActivity = (TabBaseActivity) mContext;
                            mActivity.toastToMessage(R.string.parameter_error);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(load_url)) {
                        final String[] url_parts = load_url.split("//");
                        final String package_activity = url_parts.length > 1 ? url_parts[1] : "";
                        final String[] activity_parts = package_activity.split("/");
                        final String activity_name = activity_parts.length > 1 ? activity_parts[1] : "";

                        if (!TextUtils.isEmpty(package_name)
                                && !TextUtils.isEmpty(activity_name)) {
                            ComponentName cn = new ComponentName(package_name,
                                                                 activity_name);
                            Intent intent_native = new Intent();
                            intent_native.setComponent(cn);
                            // Both native launch paths send the same three extras: identity JSON,
                            // app info JSON and app id.
                            intent_native.putExtra("persion_info", getPersonInfo(new String[]{name, enter_code, mobile, enter_id, empid}));
                            intent_native.putExtra("myapp_info", getAppInfo(d));
                            intent_native.putExtra("appid", d.app_id);
                            intent_native.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent_native);
                            // Runs only after startActivity returns, so a launch that throws
                            // leaves the notification in place.
                            delAppNoti(d.app_id);
                        }

                    } else {// 获取activity_name,不好获取，不太实现。直接就获取包名就可以
                        // 获取main activity
                        Intent intent_native = MyApplication.getInstance()
                                .getPackageManager()
                                .getLaunchIntentForPackage(package_name);
                        // Without load_url the package's launcher intent is used; null means the
                        // package has no launchable activity and nothing happens.
                        if (intent_native != null) {
                            intent_native.putExtra("persion_info", getPersonInfo(new String[]{name, enter_code, mobile, enter_id, empid}));
                            intent_native.putExtra("myapp_info", getAppInfo(d));
                            intent_native.putExtra("appid", d.app_id);
                            intent_native.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent_native);
                            delAppNoti(d.app_id);
                        }

                    }
                }

            }
        } else if ("web".equals(type)) {
            if (!StringUtils.isNull(load_url)) {
                try {
                    // Opens the URL with the app name as title and the transact key. Because the
                    // exception is caught and logged, the notification below is cleared even when
                    // loading fails.
                    new WebController(mContext).loadUrl(load_url, app_name,
                                                    true, d.app_transact_key, name);
                } catch (Exception e) {
                    Log.e("com.myyule.android", e.getMessage(), e);
                }
                delAppNoti(d.app_id);
            } else {
                if (mContext instanceof BaseActivity) {
                    BaseActivity mActivity = (BaseActivity) mContext;
                    mActivity.toastToMessage(R.string.parameter_error);
                } else if (mContext instanceof TabBaseActivity) {
                    TabBaseActivity mActivity = (TabBaseActivity) mContext;
                    mActivity.toastToMessage(R.string.parameter_error);
                }
            }
        } else if ("plugin".equals(type)) {
            if (!StringUtils.isNull(load_url)) {
                String[] url2 = load_url.split("//");
                String startActivtiy = "";
                if (url2 != null && url2.length >= 2) {
                    String app_id = url2[1];
                    if (!StringUtils.isNull(app_id)) {
                        startActivtiy = AppIdToName.getStartActivity(app_id);
                    }
                } else {
                    startActivtiy = load_url.trim();
                }

                // The activity must exist in this app's own package. A resolved name that is
                // absent gives a missing-plugin toast; an unresolved name gives a parameter error.
                if (!StringUtils.isNull(startActivtiy) && AppInfoUtil.isExitActivityInPackage(
                            mContext, StringUtils.repNull(startActivtiy))) {
                    PackageManager packageManager = mContext.getPackageManager();
                    PackageInfo packInfo;
                    String packagename;
                    try {
                        // Reads this app's own package name to build the component;
                        // NameNotFoundException is only logged and nothing starts.
                        packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                        packagename = packInfo.packageName;
                        ComponentName cn = new ComponentName(packagename,
                                                             startActivtiy);
                        Intent in = new Intent();
                        in.setComponent(cn);
                        // Plugins receive identity as separate string extras (name, enter_code,
                        // enter_id, mobile, key) instead of the JSON sent to native apps.
                        Bundle b = new Bundle();
                        b.putString("name", name);
                        b.putString("enter_code", enter_code);
                        b.putString("enter_id", enter_id);
                        b.putString("mobile", mobile);
                        b.putString("key", d.app_transact_key);
                        in.putExtra("myapp_info", getAppInfo(d));
                        in.putExtra("appid", d.app_id);
                        in.putExtras(b);
                        mContext.startActivity(in);
                        delAppNoti(d.app_id);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("com.myyule.android", e.getMessage(), e);
                    }
                } else if (!StringUtils.isNull(startActivtiy)) {
                    if (mContext instanceof BaseActivity) {
                        BaseActivity mActivity = (BaseActivity) mContext;
                        mActivity.toastToMessage(R.string.appcenter_noplugin_activity_error);
                    } else if (mContext instanceof TabBaseActivity) {
                        TabBaseActivity mActivity = (TabBaseActivity) mContext;
                        mActivity.toastToMessage(R.string.appcenter_noplugin_activity_error);
                    }
                } else {
                    if (mContext instanceof BaseActivity) {
                        BaseActivity mActivity = (BaseActivity) mContext;
                        mActivity.toastToMessage(R.string.parameter_error);
                    } else if (mContext instanceof TabBaseActivity) {
                        TabBaseActivity mActivity = (TabBaseActivity) mContext;
                        mActivity.toastToMessage(R.string.parameter_error);
                    }
                }

            } else {
                if (mContext instanceof BaseActivity) {
                    BaseActivity mActivity = (BaseActivity) mContext;
                    mActivity.toastToMessage(R.string.parameter_error);
                } else if (mContext instanceof TabBaseActivity) {
                    TabBaseActivity mActivity = (TabBaseActivity) mContext;
                    mActivity.toastToMessage(R.string.parameter_error);
                }
            }
        } else {
            // Any app_type other than native, web or plugin.
            if (mContext instanceof BaseActivity) {
                BaseActivity mActivity = (BaseActivity) mContext;
                mActivity.toastToMessage(R.string.parameter_error);
            } else if (mContext instanceof TabBaseActivity) {
                TabBaseActivity mActivity = (TabBaseActivity) mContext;
                mActivity.toastToMessage(R.string.parameter_error);
            }
        }
    }

    /**
     * 查询游离应用
     */
    public boolean queryAppInfo(String package_name, List<PackageInfo> list) {

        // Same exact-name check as the one-argument overload, but against a list the caller passes
        // in, so one fetched list can serve many lookups; a null list throws.
        boolean flagg = false;// 是否安装该应用标志，true:安装，false未安装
        for (PackageInfo packageInfo : list) {
            final String pn = packageInfo.packageName;
            if (pn.equals(package_name)) {
                flagg = true;
                break;
            }
        }
        return flagg;
    }

    /**
     * 查询游离应用
     */
    public boolean queryAppInfo(String package_name) {

        boolean flag = false;// 是否安装该应用标志，true:安装，false未安装
        // Each call queries the package manager again for the full list.
        List<PackageInfo> list = getInstalledPackages();// 获取系统上安装的所有的APK应用信息对象列表，其中也包含了应用的名字及其它信息
        for (PackageInfo packageInfo : list) {// 遍历每一个应用信息对象
            final String pn = packageInfo.packageName;// 获得应用的包名
            if (pn.equals(package_name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public List<PackageInfo> getInstalledPackages() {
        PackageManager pm = mContext.getPackageManager();// 获得PackageManager对象
        List<PackageInfo> list = pm
                .getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return list;
    }

    /**
     * Loads the cached icon named <app_id>_<last segment of app_logo_url> from path, e.g. id 7
     * with .../logo/a.png reads path + "7_a.png". Returns null when the file is absent or cannot
     * be decoded; a null app_logo_url throws.
     */
    public Bitmap getAppIcon(PersonAppData d) {
        String[] appLogo_name = d.app_logo_url.split("/");
        String appLogo_real_name = appLogo_name[appLogo_name.length - 1];
        final String iconPath = path + d.app_id + "_" + appLogo_real_name;

        File icon = new File(iconPath);
        if (icon.exists()) {
            return BitmapFactory.decodeFile(iconPath);
        } else {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Sets label and enabled state from install_status and app_type. "0" shows the price or free;
     * "1" shows open, or download for a native app not installed locally; "2" shows install, or
     * download for such a native app. Any other status gives an empty disabled button. Null data,
     * or status 1 or 2 with an unknown type, leaves the button unchanged.
     */
    public void setStatusButton(PersonAppData data, Button appStatusBtn) {
        if (data != null) {
            String status = data.install_status;
            String type = data.app_type;

            if ("0".equals(status)) {// 未安装
                if (StringUtils.isNull(data.price)) {
                    appStatusBtn.setText(R.string.appcenter_more_app_free);
                } else {
                    appStatusBtn.setText(data.price);
                }
                appStatusBtn.setBackgroundResource(R.drawable.moreapp_btn);
                appStatusBtn.setEnabled(true);

            } else if ("1".equals(status)) {// 已安装
                // The open states set no background, so a reused button keeps the background it
                // had before.
                if ("web".equals(type)) {
                    appStatusBtn.setText(R.string.moreapp_open);
                    appStatusBtn.setEnabled(true);
                } else if ("plugin".equals(type)) {
                    appStatusBtn.setText(R.string.moreapp_open);
                    appStatusBtn.setEnabled(true);
                } else if ("native".equals(type)) {
                    if (data.localInstalled) {
                        appStatusBtn.setText(R.string.moreapp_open);
                        appStatusBtn.setEnabled(true);
                    } else {
                        appStatusBtn.setText(R.string.download);
                        appStatusBtn.setBackgroundResource(R.drawable.moreapp_btn);
                        appStatusBtn.setEnabled(true);
                    }
                }

            } else if ("2".equals(status)) {// 已删除
                if ("web".equals(type)) {
                    appStatusBtn.setText(R.string.moreapp_install);
                    appStatusBtn.setBackgroundResource(R.drawable.moreapp_btn);
                    appStatusBtn.setEnabled(true);
                } else if ("plugin".equals(type)) {
                    appStatusBtn.setText(R.string.moreapp_install);
                    appStatusBtn.setBackgroundResource(R.drawable.moreapp_btn);
                    appStatusBtn.setEnabled(true);
                } else if ("native".equals(type)) {
                    if (data.localInstalled) {
                        appStatusBtn.setText(R.string.moreapp_install);
                        appStatusBtn.setBackgroundResource(R.drawable.moreapp_btn);
                        appStatusBtn.setEnabled(true);
                    } else {
                        appStatusBtn.setText(R.string.download);
                        appStatusBtn.setBackgroundResource(R.drawable.moreapp_btn);
                        appStatusBtn.setEnabled(true);
                    }
                }
            } else {
                appStatusBtn.setText("");
                appStatusBtn.setEnabled(false);
            }

        }
    }

    public void addOrUpdateFcNoti(Source_Dynamic dynamic) {
        MyAppHelper myAppHelper = getDBHelper();
        // Adds or replaces the stored dynamic under its own id.
        myAppHelper.addOrUpdateFcNoti(dynamic.getId(), dynamic);
    }

    /**
     * Same table call as delAppNoti, but no listeners are told and the system notification is
     * kept.
     */
    public void delFCNoti(String app_id) {
        getDBHelper().delAppNoti(app_id);
    }

    public void clearAllFcNoti() {
        getDBHelper().clearAllFcNoti();
    }
    public HashMap<String ,  Source_Dynamic> getAll_NoReadFcNoti() {
        return getDBHelper().getAll_NoReadFcNoti();
    }
    public Source_Dynamic getNew_NoReadFcNoti() {
        return  getDBHelper().getNew_NoReadFcNoti();
    }

    /**
     * Saves first, then tells listeners. Iterating over a copy keeps the loop valid if the shared
     * list changes during a callback, and an exception from one listener does not stop the rest.
     */
    public void addAppNoti(String app_id, String content) {
        getDBHelper().addAppNoti(app_id, content);
        List<AppNotiListener> listeners = MyApplication.getInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {// 如果有该账号的监听器
            List<AppNotiListener> listenerTemps = new ArrayList<AppNotiListener>();
            listenerTemps.addAll(listeners);
            for (int i = 0; i < listenerTemps.size(); i++) {
                try {
                    listenerTemps.get(i).recvAppNoti(app_id, content);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removal counterpart of addAppNoti; the system app notification is also cancelled.
     */
    public void delAppNoti(String app_id) {
        getDBHelper().delAppNoti(app_id);

        List<AppNotiListener> listeners = MyApplication.getInstance().getListeners("LISTENER_APP_NOTI");
        if (listeners != null && listeners.size() > 0) {// 如果有该账号的监听器
            List<AppNotiListener> listenerTemps = new ArrayList<AppNotiListener>();
            listenerTemps.addAll(listeners);
            for (int i = 0; i < listenerTemps.size(); i++) {
                try {
                    listenerTemps.get(i).delAppNoti(app_id);
                } catch (Exception e) {
                }
            }
        }
        // Cancelled for every call, whichever app_id was cleared.
        IMNotification.getInstance().cancelNotification_AppNoti();
    }

    public HashMap<String, PersonAppNotiData> getAppNoti() {
        return getDBHelper().getAppNoti();
    }
}
