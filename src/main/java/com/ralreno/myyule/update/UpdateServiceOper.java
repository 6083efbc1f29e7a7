package com.ralreno.myyule.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * The new version of the music app: whether it can be had, its download (the APPUPDATE
 * broadcast, carrying url and localFilePath) and the installation of the downloaded package.
 */
public class UpdateServiceOper {

    private static UpdateServiceOper instance;
    private final Context mContext;
    private AppInfo version;

    private UpdateServiceOper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UpdateServiceOper getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateServiceOper(context);
        }
        return instance;
    }

    public void setVersion(AppInfo version) {
        this.version = version;
    }

    /** True when the version has a name and a package address. */
    public boolean isUpdateEnable() {
        return version != null && !TextUtils.isEmpty(version.getVersion()) && !TextUtils.isEmpty(version.getFile_url());
    }

    /** Asks for the package to be downloaded. */
    public void sendbUpdateMsg(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /** Opens the downloaded package for installation. */
    public void openFile(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
