/*
 * Shows the detail page for one catalog app and drives a single status button that buys,
 * downloads, installs or opens it. onActivityCreated takes a PersonAppData from the fragment
 * arguments, posts any locally stored copy to UiHandler as message 1, then starts a loader. Helper
 * threads and callbacks are handed this fragment, and numbered messages to UiHandler fill the
 * views, move the progress bar and, when progress reaches its max, pass the downloaded file on
 * according to app_type. onCreateView must run before onActivityCreated, which uses
 * screenImgLayout and statusButton. A package receiver registered in onActivityCreated and
 * unregistered in onDestroy restyles the button when the matching package is added or removed.
 */
package com.ralreno.oncon.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AppVersionInfoDetailActivity;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.BuyAppAgreeTermActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.AllAppHelper;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;

import java.io.File;

import unnamed.AppDetailLoader;
import unnamed.InstallStatusCallback;
import unnamed.AppDownloadThread;
import unnamed.InstallCheckThread;
import unnamed.FileUtil;
import unnamed.PluginManager;
import unnamed.AppHelper;
import unnamed.ActionPopupMenu;
import unnamed.ShareIntentParser;
import unnamed.ImageUtils;
import unnamed.MoreAppManager;
import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppPackageDownloader;
import unnamed.ThirdPartyLoadingTask;
import unnamed.DownloadTaskManager;
import unnamed.BaseStringUtils;
import unnamed.ProgressDialogUtil;

/**
 * 应用详情
 */
@SuppressLint("NewApi")
public class AppDetailFragment extends BaseFragment implements View.OnClickListener {

    // 原本按钮文字：下载，安装，打开
    public String originalButtonText;
    // 企业相关信息
    public String enterCode; // 企业标识
    /**
     * Read from preferences in loadMemberInfo, with null turned into an empty string; copied into
     * MemberData by registerMember.
     */
    public String empId; // 员工id
    /**
     * Filled only by MemberLoadTask, and only when a matching member record exists; otherwise it
     * stays null.
     */
    public String enterId;
    /**
     * Written on a background thread by MemberLoadTask, so registerMember sees null here if the
     * lookup has not finished or found no record.
     */
    public String memberName;

    /**
     * Shared helper for toasts, button styling, APK install, deleting app folders and opening
     * apps; most UiHandler cases go through it.
     */
    public MoreAppManager appActionHelper;

    public TextView compatibilityView;// 兼容性
    public TextView introView;// 描述
    public TextView developView;// 开发商
    public TextView classView;// 类别
    public TextView dateView;// 更新日期
    public TextView versionView;// 当前版本
    public TextView sizeView;// 大小
    public TextView levelView;// 等级
    public TextView shareView; // 是否支持家庭共享
    public TextView languageView; // 语言
    public TextView developerNameView;
    public RatingBar ratingBar; // 评分

    public ProgressBar progressBar;
    /**
     * Its text doubles as state: onClick compares it with the download, upgrade and pause strings
     * to choose between starting, pausing or opening.
     */
    public Button statusButton;

    public LinearLayout screenImgLayout; // 应用截图ll
    /**
     * One instance is shared by every screenshot ImageView: 200 by 300 dp, with imageMargin on the
     * left and right.
     */
    public LinearLayout.LayoutParams imageLayoutParams; // 图片大小
    public LinearLayout developerAppLayout; // 开发者其他作品
    public LinearLayout websiteLayout; // 开发者网站
    public LinearLayout versionNotesLayout; // 版本说明

    // 动作菜单
    public ActionPopupMenu optionDialog;
    // 应用id
    public String appId;
    // 应用名称
    public String appName;

    // 开发商网站
    public String developerUrl;
    public String developerName;
    // 图片的2个边距
    public int imageMargin;

    /**
     * Receives installUrl as a task once the progress bar reaches its max in message 11.
     */
    public DownloadTaskManager installHelper;
    // 线程下载帮助类
    public AppPackageDownloader downloadHelper;
    // 下载URL
    public String installUrl;
    /**
     * Together with apkDir, forms the path of the downloaded package that message 11 installs or
     * inspects.
     */
    public String apkFileName;
    public File apkDir;

    /**
     * Scoped to the logged-in username; findApp returns the locally stored copy of an app, or
     * null.
     */
    public AllAppHelper allAppHelper;

    /**
     * The app being shown. It is changed in place: message 1 sets download_times, message 11 sets
     * localInstalled, and countDownload increments the count.
     */
    public PersonAppData appData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appData = (PersonAppData) getActivity().getIntent().getExtras().get(
                "data");

        // The Serializable stored under "data" in the fragment arguments is the value the rest of
        // the fragment works with.
        appData = (PersonAppData) getArguments().getSerializable("data");

        // Initial values only; message 1 replaces all four with the fuller data when it arrives.
        appName = appData.app_name;
        appId = appData.app_id;
        developerUrl = appData.developer_url;
        developerName = appData.developer;

        // 下载帮助类
        downloadHelper = new AppPackageDownloader(getActivity());
        installHelper = new DownloadTaskManager(getActivity());
        allAppHelper = new AllAppHelper(AccountData.getInstance().getUsername());

        appActionHelper = new MoreAppManager(getActivity());

        // Starts the member lookup early so memberName and enterId are likely set before the user
        // taps open.
        loadMemberInfo();

        imageLayoutParams = new LinearLayout.LayoutParams(ImageUtils.dpToPx(getActivity(),
                200), ImageUtils.dpToPx(getActivity(), 300));


        imageMargin = ImageUtils.dpToPx(getActivity(), 10);
        imageLayoutParams.leftMargin = imageMargin;
        imageLayoutParams.rightMargin = imageMargin;



        // Cleared before the cached copy is posted; message 1 clears it again, so the cached and
        // loaded screenshot lists do not stack.
        screenImgLayout.removeAllViews();
        // 优先取本地数据库的
        PersonAppData searchData = allAppHelper.findApp(appData.app_id);
        if (searchData != null) {
            handler.obtainMessage(1, searchData).sendToTarget();
        }

        AppDetailLoader loader = new AppDetailLoader(this);
        loader.start();

        // 安装按钮状态
        appActionHelper.updateButtonStyle(appData, statusButton, true);

        originalButtonText = statusButton.getText().toString();

        // Paired with the unregister call in onDestroy.
        registerPackageReceiver();
    }

    public void loadMemberInfo() {
        String code = MyApplication.instance.prefHelper.getEnterCode();
        // Null becomes an empty string so the MemberData fields and the member lookup never
        // receive null from here.
        enterCode = code == null ? "" : code;
        String id = MyApplication.instance.prefHelper.getEmpId();
        empId = id == null ? "" : id;

        // THREAD_POOL_EXECUTOR lets this run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        new MemberLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载图片,应用详情标识为应用ID_作品ID
     */
    public final void loadScreenshot(String url, ImageView screenImg) {
        // The cache name is the app id joined to the last URL path segment: ".../shots/a1.png"
        // with app_id "42" gives "42_a1.png" under getPicDir(). A URL with no slash uses the whole
        // string.
        String pics[] = url.split("/");
        String picName = pics[pics.length - 1];
        String workid = appData.app_id + "_" + picName;
        String filePath = appActionHelper.getPicDir() + workid;
        // Glide loads the URL into screenImg, with app_default as the placeholder.
        FaceHelper.loadPicByGlide(getActivity(), url, filePath, R.drawable.app_default, screenImg);
    }

    /**
     * An empty install URL makes this a no-op: no thread starts, installUrl keeps its old value
     * and enabled is not touched.
     */
    public final void startDownload(PersonAppData data) {
        if (TextUtils.isEmpty(data.app_install_url)) {
            return;
        }
        installUrl = data.app_install_url;
        AppDownloadThread thread = new AppDownloadThread(this, data);
        thread.start();
        // Enabled after the thread starts; tapping pause in onClick sets it back to false.
        downloadHelper.enabled = true;
    }

    // 内部消息处理器
    public UiHandler handler = new UiHandler();

    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PersonAppData personAppData = null;

            // 1 fills the detail views; 2, 4, 6, 8, 9 and 13 only show toasts; 3 and 5 also
            // restyle the button and dismiss the progress dialog; 7 restyles; 10 and 11 drive the
            // progress bar.
            switch (msg.what) {
                // 获取更多应用详细信息
                case 1:
                    // The sender must put a PersonAppData in obj; the cached copy and the loader
                    // result both arrive here.
                    personAppData = (PersonAppData) msg.obj;
                    // 描述
                    introView.setText(personAppData.app_desc == null ? "" : personAppData.app_desc);
                    // 下载次数
                    appData.download_times =  TextUtils.isEmpty(personAppData.download_times) ? "0" : personAppData.download_times;
                    // 开发商
                    developerNameView.setText(personAppData.developername == null ? "" : personAppData.developername);
                    // 评分
                    if (!TextUtils.isEmpty(personAppData.grade)) {
                        // parseFloat throws NumberFormatException on a non-numeric grade; no try
                        // block wraps this call.
                        ratingBar.setRating(Float.parseFloat(personAppData.grade));
                    }
                    // 应用名称、应用id及开发商信息
                    appName = personAppData.app_name;
                    appId = personAppData.app_id;

                    developerUrl = personAppData.developer_url;
                    developerName = personAppData.developer;

                    developView.setText(personAppData.developername == null ? "" : personAppData.developername);
                    // 类别
                    classView.setText(personAppData.app_class == null ? "" : personAppData.app_class);
                    // 更新时间
                    dateView.setText(personAppData.update_time == null ? "" : personAppData.update_time);
                    // 版本
                    versionView.setText(personAppData.app_version == null ? "" : personAppData.app_version);
                    // 大小
                    if (!BaseStringUtils.isEmpty(personAppData.app_size)) {
                        try {
                            // The size string is parsed as a double and formatted by FileUtil. A
                            // non-numeric value is logged and the view keeps its previous text.
                            String app_size2 = FileUtil.formatSize(Double.valueOf(personAppData.app_size).doubleValue());
                            sizeView.setText(app_size2 == null ? "" : app_size2);
                        } catch (Exception e) {
                            Log.e(AppConstants.defaultError, e.getMessage(), e);
                        }
                    }
                    // 等级
                    levelView.setText(personAppData.app_level == null ? "" : personAppData.app_level);
                    // 家庭共享
                    shareView.setText(personAppData.family_share == null ? "" : personAppData.family_share);
                    // 兼容性
                    compatibilityView.setText(personAppData.compatibility == null ? "" : personAppData.compatibility);

                    languageView.setText(personAppData.lang == null ? "" : personAppData.lang);

                    // Clearing first means a second message 1 replaces the screenshots instead of
                    // appending to them.
                    screenImgLayout.removeAllViews();

                    if(personAppData.screenImgs !=null && personAppData.screenImgs.size()>0) {
                        // Index 1 of each entry is the image URL passed to loadScreenshot.
                        for (String[] info : personAppData.screenImgs) {
                            ImageView screenImg = createImageView();
                            // Null means the fragment is no longer attached, so that screenshot is
                            // skipped.
                            if (screenImg != null) {
                                loadScreenshot(info[1], screenImg);
                                screenImgLayout.addView(screenImg);
                            }
                        }
                    }

                    break;
                case 2:
                    appActionHelper.showToast(R.string.moreapp_operate_fail);
                    break;
                case 3:
                    appActionHelper.showToast(R.string.moreapp_buy_seccuss);
                    appActionHelper.updateButtonStyle(appData, statusButton, true);
                    ProgressDialogUtil.dismiss();
                    break;
                case 4:
                    appActionHelper.showToast(R.string.moreapp_buy_fail_rebuy);
                    break;
                // 安装成功
                case 5:
                    // Message 11 sends appData here with localInstalled already set to true.
                    PersonAppData installedData = (PersonAppData) msg.obj;
                    appActionHelper.showToast(R.string.moreapp_install_seccuss);
                    appActionHelper.updateButtonStyle(installedData, statusButton, true);
                    ProgressDialogUtil.dismiss();
                    // Web apps are counted here and other types in message 11, so exactly one
                    // countDownload fires on that completion path.
                    if ("web".equals(appData.app_type)) {
                        countDownload(appData);
                    }
                    break;
                case 6:
                    appActionHelper.showToast(R.string.moreapp_install_fail_reinstall);
                    break;
                // 安装刷新
                case 7:
                    try {
                        // Restyling failures are logged so a bad package broadcast cannot crash
                        // the handler.
                        appActionHelper.updateButtonStyle(appData, statusButton, true);
                    } catch (Exception e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;
                case 8:
                    appActionHelper.showToast(R.string.moreapp_sdcard_not_exist);
                    break;
                case 9:
                    appActionHelper.showToast(R.string.moreapp_download_fail);
                    break;
                case 10:
                    // 进度条 max
                    int fileSize = (Integer) msg.obj;
                    progressBar.setMax(fileSize);
                    break;
                case 11:
                    // 进度条 progress
                    int type = msg.arg1; // 0 累加 1 直接设置
                    int length = Integer.valueOf(msg.arg2);
                    personAppData = (PersonAppData) msg.obj;
                    if (type == 0) {
                        int currentProgress = progressBar.getProgress()
                                + length;
                        progressBar.setProgress(currentProgress);
                    } else if (type == 1) {
                        progressBar.setProgress(length);
                    }

                    // ProgressBar clamps progress to its max, so an overshooting increment still
                    // lands on max. Without message 10 the default max of 100 applies.
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        Message done_msg = new Message();
                        // Non-web apps are counted using the record carried by this message.
                        if (!"web".equals(appData.app_type)) {
                            countDownload(personAppData);
                        }
                        progressBar.setVisibility(View.GONE);
                        done_msg.what = 5;
                        // This points at appData itself, so localInstalled stays true on the
                        // shared record that later onClick checks read.
                        personAppData = appData;
                        personAppData.localInstalled = true;
                        done_msg.obj = personAppData;
                        // Posted to the same handler, so message 5 runs after this message
                        // finishes.
                        handler.sendMessage(done_msg);
                        // 下载完毕后
                        installHelper.addTask(installUrl);
                        File apkFile = new File(apkDir, apkFileName);
                        // native installs the APK; plugin clears the cached plugin entry; web only
                        // broadcasts. Plugin and web then restyle and open through registerMember.
                        if ("native".equals(appData.app_type)) {
                            appActionHelper.installApk(apkFile);
                        } else if ("plugin"
                                .equals(appData.app_type)) {
                            PluginManager pm = PluginManager
                                    .getInstance(getActivity());
                            Context context = getActivity();
                            // 获取包路径
                            String absolutePath = apkFile.getAbsolutePath();
                            PackageManager packageManager = context.getPackageManager();
                            PackageInfo pi = null;
                            try {
                                // Reads the manifest of the downloaded archive; the result is null
                                // if the file cannot be parsed.
                                pi = packageManager.getPackageArchiveInfo(absolutePath,
                                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (pi != null) {
                                String pluginName = pi.packageName;
                                // Drops any entry keyed by the archive's package name from the
                                // plugin map.
                                pm.plugins.remove(pluginName);
                            }
                            // The action string is used exactly as written; receivers must match
                            // it character for character.
                            AppHelper
                                    .broadcastIntent(new Intent(
                                            "ONCON_MYAPP_CHANGEED"));
                            appActionHelper
                                    .updateButtonStyle(appData, statusButton, true);
                            registerMember();
                        } else if ("web".equals(appData.app_type)) {
                            AppHelper
                                    .broadcastIntent(new Intent(
                                            "ONCON_MYAPP_CHANGEED"));
                            appActionHelper
                                    .updateButtonStyle(appData, statusButton, true);
                            registerMember();
                        }
                    }
                    break;
                // 文件类型不支持
                case 13:
                    appActionHelper
                            .showToast(R.string.moreapp_filetype_not_support);
                    break;
            }
        }
    }

    // 创建ImageView
    private ImageView createImageView() {
        // getActivity() returns null once the fragment is detached, and callers skip a null view.
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return null;
        }
        ImageView imageView = new ImageView(activity);
        // The grey background shows around images that FIT_CENTER scales down inside the 200 by
        // 300 dp box.
        imageView.setBackgroundColor(Color.parseColor("#a5a5a5"));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(imageLayoutParams);
        return imageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_app_detail,
                container, false);

        screenImgLayout = (LinearLayout) view
                .findViewById(R.id.appcenter_more_app_detail_screenimg_LL);
        introView = (TextView) view
                .findViewById(R.id.appcenter_more_app_detail_intro_value);
        developView = (TextView) view
                .findViewById(R.id.app_detail_develop_value);
        classView = (TextView) view.findViewById(R.id.app_detail_class_value);
        dateView = (TextView) view.findViewById(R.id.app_detail_date_value);
        versionView = (TextView) view
                .findViewById(R.id.app_detail_version_value);
        sizeView = (TextView) view.findViewById(R.id.app_detail_size_value);
        levelView = (TextView) view.findViewById(R.id.app_detail_level_value);
        shareView = (TextView) view.findViewById(R.id.app_detail_share_value);
        compatibilityView = (TextView) view
                .findViewById(R.id.app_detail_compatibility_value);

        languageView = (TextView) view
                .findViewById(R.id.app_detail_language_value);

        statusButton = (Button) view
                .findViewById(R.id.appcenter_more_app_detail_status_btn);

        versionNotesLayout = (LinearLayout) view
                .findViewById(R.id.app_detail_v_notes_ll);
        websiteLayout = (LinearLayout) view
                .findViewById(R.id.app_detail_p_website_ll);
        developerAppLayout = (LinearLayout) view
                .findViewById(R.id.app_detail_p_app_ll);


        // 事件
        statusButton.setOnClickListener(this);

        versionNotesLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        developerAppLayout.setOnClickListener(this);

        // 对话框
        optionDialog = new ActionPopupMenu(getActivity());
        optionDialog.setTitle(R.string.app_open_dialog_title);
        optionDialog.addItem(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitAndStart(AppDetailFragment.this);
                optionDialog.dismiss();
            }
        });

        return view;
    }

    /**
     * Shows the wait dialog before starting the thread; messages 3 and 5 dismiss a dialog through
     * ProgressDialogUtil.
     */
    public static void showWaitAndStart(AppDetailFragment fragment) {
        fragment.showProgressDialog(R.string.wait, false);
        InstallCheckThread rt = new InstallCheckThread(fragment);
        rt.start();
    }

    // 广播接收器
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取广播对应的包名
            String packagename = intent.getDataString().substring(8);
            // Only the package shown on this page matters, and both added and removed send message
            // 7 to restyle the button.
            if (packagename.equals(appData.app_packagename)) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // 安装刷新
                    handler.obtainMessage(7, packagename)
                            .sendToTarget();
                }
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // 卸载刷新
                    handler.obtainMessage(7, packagename)
                            .sendToTarget();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // 购买，安装，注册
        if (id == R.id.appcenter_more_app_detail_status_btn) {

            // Rapid repeated taps are ignored so one tap cannot start two downloads.
            if (ShareIntentParser.isFastClick()) {
                return;
            }

            // Showing the pause text means a download is running: disabling downloadHelper and
            // restoring the saved label pauses it. The progress bar stays visible.
            String stopStr = getResources().getString(R.string.moreapp_pause);
            Button button = (Button) v;
            if (stopStr.equals(button.getText())) {
                downloadHelper.enabled = false;
                button.setText(originalButtonText);
                return;
            }

            // 购买
            if ("0".equals(appData.install_status)) {
                // 先跳转到协议界面
                Intent intent = new Intent(getActivity(), BuyAppAgreeTermActivity.class);
                intent.putExtra("data", appData);
                startActivity(intent);

            } else if ("1"
                    .equals(appData.install_status)) {

                // 升级先删除
                if (getResources().getString(R.string.upgrade).equals(
                        button.getText())) {
                    appActionHelper.deleteAppDir(appData);
                }

                // 需要安装
                if (getResources().getString(R.string.download).equals(
                        button.getText())
                        || getResources().getString(R.string.upgrade)
                        .equals(button.getText())) {
                    startDownload(appData);
                    progressBar.setVisibility(View.VISIBLE);
                    button.setText(R.string.moreapp_pause);
                } else {
                    registerMember();
                }

            } else if ("2"
                    .equals(appData.install_status)) {
                // 提交应用动作
                submitAppAction(appData, "1");
                if ("native".equals(appData.app_type)
                        && !appData.localInstalled) {
                    // 需要安装
                    if (getResources().getString(R.string.download).equals(
                            button.getText())
                            || getResources()
                            .getString(R.string.upgrade)
                            .equals(button.getText())) {
                        startDownload(appData);
                        progressBar.setVisibility(View.VISIBLE);
                        button.setText(R.string.moreapp_pause);
                    } else {
                        registerMember();
                    }
                } else if ("plugin"
                        .equals(appData.app_type)) {
                    // 需要安装
                    if (getResources().getString(R.string.download).equals(
                            button.getText())
                            || getResources()
                            .getString(R.string.upgrade)
                            .equals(button.getText())) {
                        startDownload(appData);
                        progressBar.setVisibility(View.VISIBLE);
                        button.setText(R.string.moreapp_pause);
                    } else {
                        registerMember();
                    }
                }
            }

            // 版本说明
        } else if (id == R.id.app_detail_v_notes_ll) {
            // appName and appId may already have been updated by message 1.
            Intent intent = new Intent(getActivity(), AppVersionInfoDetailActivity.class);
            intent.putExtra("titlename", appName);
            intent.putExtra("app_id", appId);
            getActivity().startActivity(intent);
            // 开发网站
        } else if (id == R.id.app_detail_p_website_ll) {
            // With no URL a toast is shown instead; the cast requires the host activity to be a
            // FragmentBaseActivity.
            if (!BaseStringUtils.isEmpty(developerUrl)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", developerUrl);
                intent.putExtra("title", getResources().getString(
                        R.string.app_detail_p_website));
                getActivity().startActivity(intent);
            } else {
                ((FragmentBaseActivity) getActivity())
                        .toastToMessage(R.string.app_detail_no_website);
            }

            // 开发商其他应用
        } else if (id == R.id.app_detail_p_app_ll) {
            if (!BaseStringUtils.isEmpty(developerName)) {
                // Opens the app list filtered by developer name, with loadMode 1.
                Bundle b = new Bundle();
                b.putString("name", developerName);
                b.putInt("loadMode", 1);
                Intent intent = new Intent(getActivity(), MoreAppByClassActivity.class);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            } else {
                ((FragmentBaseActivity) getActivity())
                        .toastToMessage(R.string.app_detail_no_app);
            }

        }
    }

    /**
     * 注册会员
     */
    public final void registerMember() {
        // The stored record from findApp2 is preferred; appData is the fallback when none exists.
        PersonAppData needUpdateData = appActionHelper.findApp2(appData.app_id);

        MemberData mem = new MemberData();
        // memberName, enterCode, empId and enterId come from loadMemberInfo and MemberLoadTask,
        // plus the bound phone number.
        mem.name = memberName;
        mem.mobile = AccountData.getInstance().getBindphonenumber();
        mem.enter_code = enterCode;
        mem.empid = empId;
        mem.enterid = enterId;

        if (needUpdateData == null) {
            needUpdateData = appData;
        }

        appActionHelper.openApp(needUpdateData, mem);
    }

    /**
     * 提交应用动作
     */
    public final void submitAppAction(final PersonAppData queryData,
                                 final String status) {
        // InstallStatusCallback receives this fragment, the record and the status. The enterprise
        // code and employee id are read fresh from preferences here, not from the normalized
        // fields.
        ThirdPartyLoadingTask.ResultCallback callback = new InstallStatusCallback(this, queryData, status);
        ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(getActivity(), callback);
        task.showLoading = true;
        task.publishTopic(MyApplication.instance.prefHelper.getEnterCode(),
                MyApplication.instance.prefHelper.getEmpId(), AccountData
                        .getInstance().getBindphonenumber(), queryData.app_id,
                queryData.app_type, status);
    }

    /**
     * 下载记录
     */
    public final void countDownload(final PersonAppData data) {
        // On result code "0" the count goes up by one, for example "7" to "8", and is posted as
        // message 12.
        ThirdPartyLoadingTask.ResultCallback callback = new ThirdPartyLoadingTask.ResultCallback() {
            @Override
            public void finish(ApiResult result) {
                String code = result.code;
                if ("0".equals(code)) {
                    // parseInt throws on a non-numeric count; message 1 sets empty counts to "0".
                    int currentValue = Integer.parseInt(data.download_times) + 1;
                    data.download_times = String.valueOf(currentValue);
                    handler.obtainMessage(12, data.download_times).sendToTarget();
                }
            }
        };
        // Uses the application context and showLoading false, so the count is sent without a
        // loading indicator.
        ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(MyApplication.instance, callback);
        task.showLoading = false;
        task.publishFeed(MyApplication.instance.prefHelper.getEnterCode(),
                MyApplication.instance.prefHelper.getEmpId(), AccountData.getInstance().getBindphonenumber(), data.app_id,
                data.app_type, "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(packageReceiver);
    }

    /**
     * 注册广播接收器，监听程序的安装与卸载
     */
    public void registerPackageReceiver() {
        // The "package" data scheme is required, because package broadcasts carry package: data
        // and a filter without a scheme would not match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
    }

    public class MemberLoadTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Always returns an empty string and has no onPostExecute, so its only effect is
            // writing memberName and enterId.
            String result = "";

            MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());

            // The member record is looked up by enterprise code and bound phone number in the
            // current user's database.
            MemberData data = helper.findMem(enterCode, AccountData.getInstance().getBindphonenumber());

            if (data != null) {
                memberName = data.name;
                enterId = data.enterid;
            }

            return result;
        }
    }
}
