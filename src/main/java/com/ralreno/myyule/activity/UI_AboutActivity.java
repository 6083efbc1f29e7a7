/*
 * Shows the installed version, opens the agreement screen, and runs a manual update check. Tapping
 * check calls updateApp, which shows a blocking progress dialog and starts checkUpdate on a worker
 * thread. That thread queries the server through NetInterface and reports back to mHandler as
 * message 0, 1 or 2. For message 0, the handler compares the server version with the local
 * versionName and builds an update intent. showUpdateDialog then either offers to install an APK
 * already on disk or hands the intent to UpdateServiceOper. The dialog field is shared by
 * updateApp, the worker thread and exceptionInterface, and ni is closed in onDestroy.
 */
package com.ralreno.myyule.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.net.NetInterface;
import com.ralreno.myyule.net.NetInterfaceStatusDataStruct;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.myyule.network.HttpPostNew;
import com.ralreno.myyule.update.AppInfo;
import com.ralreno.myyule.update.UpdateServiceOper;
import com.ralreno.myyule.util.Constants;
import com.ralreno.myyule.util.StringUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.IOException;

public class UI_AboutActivity extends BaseActivity {
    private TitleView title;
    private TextView tv_versioncode;
    private TextView tv_check;
    private TextView tv_agreement;
    private ProgressDialog dialog;
    private NetworkStatusCheck nsc;
    private NetInterface ni;
    public Thread updateThread;
    private UpdateServiceOper _updateServiceOper;
    /**
     * Called by NetInterface when a request fails, to close the progress dialog that updateApp
     * opened.
     */
    private HttpPostNew.ExceptionInterface exceptionInterface = new HttpPostNew.ExceptionInterface() {

        @Override
        public void handleException() {
            dialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Controllers are created before any listener can start a check. The layout must be set
        // before initView looks up views in it.
        initController();
        initContentView();
        initView();
        setValue();
        setOnListener();
    }

    public void initController() {
        nsc = new NetworkStatusCheck(this);
        ni = new NetInterface(UI_AboutActivity.this, exceptionInterface);
    }

    public void initContentView() {
        setContentView(R.layout.m_about_activity);
    }

    public void initView() {
        title = (TitleView) findViewById(R.id.m_about_title);
        tv_versioncode = (TextView) findViewById(R.id.m_about_versioncode);
        tv_check = (TextView) findViewById(R.id.m_about_checkupdate);
        tv_agreement = (TextView) findViewById(R.id.m_about_agreement);
    }

    public void setValue() {
        tv_versioncode.setText("当前版本" + getVersonCodeName());
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setOnListener() {
        title.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateApp();
            }
        });

        tv_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(UI_AboutActivity.this, UI_AgreementActivity.class);
                startActivity(in);
            }
        });
    }

    private void updateApp() {
        // app_updateing is a process-wide flag, so no second check starts while an update is
        // running. The dialog cannot be cancelled and stays up until the worker thread or
        // exceptionInterface dismisses it.
        if (MyApplication.app_updateing) {
            Toast.makeText(this, "应用已经在升级!", Toast.LENGTH_SHORT).show();
        } else {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在检查版本...");
            dialog.setCancelable(false);
            dialog.show();
            checkUpdate();
        }
    }

    /**
     * Returns versionName, or an empty string when the lookup throws any exception. getVersionName
     * below does the same with flags 0 and catches only NameNotFoundException.
     */
    private String getVersonCodeName() {
        String vName = "";
        PackageInfo pinfo;
        try {
            pinfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
            vName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vName;
    }

    /**
     * Built during instance initialisation on the UI thread, so messages sent from the worker
     * thread are handled there. Message 0 carries an AppInfo from a successful check, 1 means no
     * network, and 2 means the server reports no update.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                AppInfo appinfo = (AppInfo) msg.obj;
                String majorNumber = appinfo.getMajor_number();// 主
                String minorNumber = appinfo.getMinor_number();// 次
                String revisionNumber = appinfo.getRevision_number();// 修
                String localVersion = getVersionName(UI_AboutActivity.this);
                // 0 means the server version is higher, e.g. server 3.0.0 against local 2.9.9. 1
                // means equal, and 2 means the server is lower.
                int needUpdate = compareVersion(majorNumber, minorNumber, revisionNumber, localVersion);
                if (needUpdate == 0) {

                    _updateServiceOper = UpdateServiceOper.getInstance(UI_AboutActivity.this);

                    _updateServiceOper.setVersion(appinfo);

                    if (_updateServiceOper.isUpdateEnable()) {

                        Intent intent = new Intent("com.myyule.android.action.APPUPDATE");
                        String appversion = getString(R.string.app_version);
                        String url = appinfo.getFile_url();
                        // The file name is the text after the last slash, so "x/y/app.apk" gives
                        // "app.apk". The local path joins the save folder, the server version and
                        // that name, so each version gets its own file.
                        String fileNameString = url.substring(url.lastIndexOf("/") + 1, url.length());
                        intent.putExtra("appversion", appversion);
                        intent.putExtra("url", url);
                        String localFilePath = Constants.NEW_VERSIONAPK_SAVEPATH + appinfo.getVersion() + fileNameString;
                        intent.putExtra("localFilePath", localFilePath);
                        // The intent is used only when the server version is not blank and the
                        // built path still resolves inside the save folder. The prompt appears
                        // only when the app_version string resource differs from the server
                        // version.
                        if (appinfo != null && !StringUtils.isNull(appinfo.getVersion())
                                && isInsideFolder(Constants.NEW_VERSIONAPK_SAVEPATH, localFilePath)) {
                            if (!appversion.equals(appinfo.getVersion())) {
                                showUpdateDialog(intent);
                            }
                        }
                    }
                } else if (needUpdate == 1) {
                    Toast.makeText(UI_AboutActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UI_AboutActivity.this, "无升级信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Toast.makeText(UI_AboutActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                toastToMessage("已经是最新版本");
                break;
            }
        }
    };

    public void checkUpdate() {
        // Network work runs off the UI thread, and the dialog is dismissed once the request
        // returns or the network is found unavailable. Status "0" sends message 0 with the
        // AppInfo, while "1" and "71000" both send 2. A null result or any other status sends
        // nothing, so no toast is shown.
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                NetInterfaceStatusDataStruct nsds = new NetInterfaceStatusDataStruct();
                if (nsc.checkNetWorkAvliable()) {
                    nsds = ni.checkUpdate();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (nsds != null) {
                        if (nsds.getStatus().equals("0")) {
                            Message m = new Message();
                            m.what = 0;
                            m.obj = nsds.getObj();
                            mHandler.sendMessage(m);
                        } else if (nsds.getStatus().equals("1")) {
                            mHandler.sendEmptyMessage(2);
                        } else if (nsds.getStatus().equals("71000")) {
                            mHandler.sendEmptyMessage(2);
                        }
                    }

                } else {
                    if (dialog != null) {
                        dialog.dismiss();

                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        updateThread.start();
    }

    /**
     * 展示升级对话框
     * 
     * @param intent
     */
    public void showUpdateDialog(Intent intent) {
        // If the APK already exists at the expected path, the user can install it through
        // openFile. Otherwise the intent, with its url and localFilePath extras, goes to
        // UpdateServiceOper.
        final File installApk = new File(intent.getStringExtra("localFilePath"));
        if(installApk.exists()){
            new AlertDialog.Builder(UI_AboutActivity.this)
            .setTitle("提示")
            .setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            _updateServiceOper.openFile(installApk);
                        }
                    })
            .setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                        }
                    }).setMessage("升级程序已下载完成，是否立即升级？").show();
        }else{
            _updateServiceOper.sendbUpdateMsg(intent);
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test.
     * With base "/s/up", the path "/s/up/../x.apk" becomes "/s/x.apk" and fails. The added
     * trailing separator stops "/s/upper/a.apk" from matching. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public String getVersionName(Context context) {
        String verName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Joins the parts with dots and compares them part by part as numbers, with a missing part
     * counted as 0 and a non-numeric part compared as a string. "2.1.0" against "2.0.3" gives a
     * positive result and returns 0. Returns 1 when equal and 2 when the server's version is
     * lower.
     */
    public int compareVersion(String major, String minor, String revision, String localVersion) {
        String netVersion = major + "." + minor + "." + revision;
        String[] netParts = netVersion.split("\\.");
        String[] localParts = localVersion.split("\\.");
        int update = 0;
        // The loop stops at the first unequal part. Missing parts are treated as "0", so net
        // "2.1.0" against local "2.1" ends equal and the method returns 1.
        for (int i = 0; update == 0 && i < Math.max(netParts.length, localParts.length); i++) {
            update = compareVersionPart(i < netParts.length ? netParts[i] : "0",
                    i < localParts.length ? localParts[i] : "0");
        }
        int isUpdateable;
        isUpdateable = update > 0 ? 0 : (update == 0 ? 1 : 2);
        return isUpdateable;
    }

    /**
     * Compares two parts as numbers after trimming, so "10" ranks above "9". If either part is not
     * a number, both are compared untrimmed as strings, where "10" sorts below "9".
     */
    public static int compareVersionPart(String a, String b) {
        try {
            return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the NetInterface created in initController when the activity is destroyed.
        if (ni != null) {
            ni.close();
        }
    }
}
