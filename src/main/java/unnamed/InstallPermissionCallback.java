/*
 * Carries out the install step after UpdateManager.requestInstall gets read permission. When the
 * unknown-sources setting allows it, the downloaded package is opened in the system installer.
 * Otherwise an alert is broadcast on the app-update action, and UpdateManager's receivers show it.
 * The file path is saved to preferences first, and failures are only logged.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import java.io.File;

/***
 * 事件响应：用户同意给当前App分配存储权限
 */
public class InstallPermissionCallback implements PermissionCallback {
    public final UpdateManager manager;
    public final File file;

    public InstallPermissionCallback(UpdateManager manager, File file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        // If the file is null or missing, nothing happens and no message is shown.
        try {
            // 找到目标文件
            if (file != null && file.exists()) {

                // commit writes synchronously, so the stored path is on disk before the installer
                // activity starts.
                SharedPreferences sp = manager.context.getSharedPreferences(
                        "APP_INFOS", 0);
                sp.edit()
                        .putString("DOWNLOADFILEPATH", file.getAbsolutePath())
                        .commit();
                // Reads the global unknown-sources setting, with 0 as the default. A missing
                // setting is therefore treated as not allowed.
                boolean hasinstallpermission = Settings.Secure.getInt(manager.context
                        .getContentResolver(), "install_non_market_apps",
                        0) != 0;

                if (hasinstallpermission) {

                    // NEW_TASK is needed because manager.context may be a non-Activity context,
                    // and starting an activity from one requires it.
                    Intent intent = new Intent();
                    // 设置为 前进式。作用相当于：开辟一个的新的任务栈，并且把这个 activity 位于Task stack的棧顶部。
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setAction(Intent.ACTION_VIEW);
                    // Lets the installer read the content URI built from FileProvider below.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String type = manager.getMimeType(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //android 7
                        Uri uri = FileProvider.getUriForFile(manager.context,
                                manager.context.getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(uri, type);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
                        intent.setDataAndType(Uri.fromFile(file), type);
                    } else {
                        // Below Android 6 the installer activity is addressed by explicit class
                        // name with a plain file URI.
                        intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                        intent.setDataAndType(Uri.fromFile(file), type);
                    }
                    // Removes the download progress notification before the installer appears.
                    UpdateManager.cancelNotification(manager);
                    manager.context.startActivity(intent);

                } else {
                    // Asks the UI to show a cancelable alert explaining that the install is
                    // blocked. ISENFORCE passes the force flag along.
                    Intent in = new Intent("com.ralreno.rhtx.action.APPUPDATE");
                    in.putExtra("ALERTTYPE", "alertdialog");
                    in.putExtra("CANCELABLE", "true");
                    in.putExtra("ALERT_INFO", "unknownAppAlert");
                    in.putExtra("UPDATE_TITLE", manager.context
                            .getString(R.string.update_dialog_title));
                    in.putExtra("UPDATE_CONTENT", manager.context
                            .getString(R.string.update_cannotinstall));
                    in.putExtra("ISENFORCE",
                            manager.updateInfo.forceFlag);

                    AppHelper.sendLocalBroadcast(manager.context, in);
                }
            }
        } catch (Exception ee) {
            // Any failure, such as FileProvider rejecting the path or no activity handling the
            // intent, is only logged.
            Log.e(ee);
        }
    }

    @Override
    public void onDenied(String[] permissions) {
    }
}
