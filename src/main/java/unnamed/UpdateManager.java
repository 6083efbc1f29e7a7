/*
 * Drives the in-app update flow. checkForUpdate compares the server's UpdateInfo with the running
 * version, then either installs a package already downloaded, asks the user through broadcasts or
 * dialogs, or starts a download. Downloads go from requestDownload, through a storage-permission
 * callback and a worker thread, into downloadApk, whose FileDownloader listener reports back
 * through handler messages and the progress dialog. Installs go through requestInstall and
 * InstallPermissionCallback. These paths share updateInfo, progress, the cached notification
 * objects and downloadProgress, so updateInfo has to be set before a download starts.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.myyule.activity.UI_AboutActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

/**
 * One instance is normally reached through getInstance, and its fields carry state across the
 * check, download and install steps.
 */
public class UpdateManager {

    public static UpdateManager instance;
    /**
     * Created together with the first instance and used by checkForUpdate to test for Wi-Fi before
     * an automatic download.
     */
    public static NetworkHelper helper;
    /**
     * A single downloader is reused, and downloadApk overwrites its path, URL, buffer size and
     * listener for each download.
     */
    public FileDownloader downloader = new FileDownloader();
    /**
     * Created lazily on the UI thread, only for forced updates, and reused afterwards.
     */
    public DownloadProgressDialog downloadProgress;
    public UpdateInfo updateInfo;
    public Context context;
    /**
     * Percentage written by handler case 0, for example 24.7, and rounded by showNotification for
     * the progress bar.
     */
    public double progress;
    /**
     * Cached on first use by showNotification and reused for every later notification.
     */
    public PendingIntent pendingIntent;
    public NotificationManager notificationManager;
    public Notification notification;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton without locking: the first caller's context is kept, and later context
     * arguments are ignored.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
            helper = new NetworkHelper(context);
        }
        return instance;
    }

    /**
     * Type 0 answers an explicit check and always gives feedback: a timeout toast, an update
     * prompt, an install, or a no-update toast. Type 1 is silent unless the server version is
     * strictly newer. Any other value does nothing.
     */
    public void checkForUpdate(int type) {
        Intent updateIntent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
        String currentVersion = AppConstants.currentVersion;

        if (type == 0) {

            // A null updateInfo is taken to mean the server answered nothing, so the
            // network-timeout text is shown.
            if (updateInfo == null) {
                updateIntent.putExtra("ALERTTYPE", "toast");
                updateIntent
                        .putExtra("UPDATE_CONTENT", context
                                .getString(R.string.update_networktimeout));
                AppHelper.sendLocalBroadcast(context, updateIntent);

            } else if (!TextUtils.isEmpty(updateInfo.version)
                    && !TextUtils.isEmpty(updateInfo.url)
                    && !currentVersion.equals(updateInfo.version)) {
                // Example: version "2.1.0" and URL ".../app.apk" give newVersionDir +
                // "2.1.0app.apk". This is the same name downloadApk builds for URLs whose last
                // segment has a suffix.
                String newVersonPath = StoragePaths.newVersionDir
                        + updateInfo.version
                        + updateInfo.url.substring(updateInfo.url
                        .lastIndexOf("/") + 1);

                if ("".equals(newVersonPath)) {
                    this.showUpdateDialog(updateIntent);

                } else {
                    File fileApk = new File(newVersonPath);
                    // A file counts as fully downloaded only if its length is non-zero and equals
                    // the size recorded for this version by prefHelper. A partial file leads to
                    // the update dialog instead.
                    if (fileApk != null
                            && fileApk.exists()
                            && fileApk.length() > 0
                            && fileApk.length() == MyApplication.instance.prefHelper
                            .getInstallApkFileSize(updateInfo.version)) {
                        this.requestInstall(fileApk);
                    } else {
                        this.showUpdateDialog(updateIntent);
                    }
                }
            } else {
                // Also reached when the server version is empty or equal to the current one.
                updateIntent.putExtra("ALERTTYPE", "toast");
                updateIntent
                        .putExtra("UPDATE_CONTENT", context
                                .getString(R.string.update_noupdate));
                AppHelper.sendLocalBroadcast(context, updateIntent);

            }

        } else if (type == 1) {
            if (updateInfo != null) {
                if (!BaseStringUtils.isBlank(updateInfo.version)
                        && !currentVersion.equals(updateInfo.version)) {

                    // Expects versions with at least two dots. X is the text before the first dot,
                    // and Y and Z come from the remainder returned by StringBuildUtils.partAfter.
                    // Without a dot, indexOf gives -1 and substring throws
                    // StringIndexOutOfBoundsException.
                    String newServerVersion = updateInfo.version;
                    String newServerVersionX = newServerVersion.substring(0,
                            newServerVersion.indexOf("."));
                    String newServerVersionSecond = StringBuildUtils.partAfter(
                            newServerVersion, ".", 1);
                    String newServerVersionY = newServerVersionSecond.substring(
                            0, newServerVersionSecond.indexOf("."));
                    String newServerVersionZ = StringBuildUtils.partAfter(
                            newServerVersionSecond, ".", 1);

                    String orignalVersion = new String(currentVersion);
                    String orignalVersionX = orignalVersion.substring(0,
                            orignalVersion.indexOf("."));
                    String orignalVersionSecond = StringBuildUtils.partAfter(
                            orignalVersion, ".", 1);
                    String orignalVersionY = orignalVersionSecond.substring(0,
                            orignalVersionSecond.indexOf("."));
                    String orignalVersionZ = StringBuildUtils.partAfter(
                            orignalVersionSecond, ".", 1);

                    updateIntent.putExtra("appversion", updateInfo.version);
                    updateIntent.putExtra("url", updateInfo.url);
                    // showInstallDialog reads "info" and "localFilePath" back out of this intent.
                    updateIntent.putExtra("info", updateInfo);
                    updateIntent.putExtra("localFilePath",
                            StoragePaths.newVersionDir + updateInfo.version
                                    + updateInfo.url.substring(updateInfo.url
                                    .lastIndexOf("/") + 1));
                    updateIntent.putExtra("isforce", updateInfo.forceFlag);
                    // Compares major, then minor, then patch. A lower part at any level stops the
                    // check with no action, so only a strictly newer server version leads
                    // anywhere. In each newer case, auto-update on Wi-Fi downloads at once, and
                    // otherwise the install dialog is tried.
                    if (UI_AboutActivity.compareVersionPart(newServerVersionX, orignalVersionX) > 0) {
                        if (MyApplication.instance.prefHelper.isAutoUpdate() && helper.isWifiConnected()) {
                            requestDownload(updateInfo.url);
                        } else {
                            this.showInstallDialog(updateIntent);
                        }
                    } else if (UI_AboutActivity.compareVersionPart(newServerVersionX, orignalVersionX) == 0) {
                        if (UI_AboutActivity.compareVersionPart(newServerVersionY, orignalVersionY) > 0) {
                            if (MyApplication.instance.prefHelper.isAutoUpdate()
                                    && helper.isWifiConnected()) {
                                requestDownload(updateInfo.url);
                            } else {
                                this.showInstallDialog(updateIntent);
                            }
                        } else if (UI_AboutActivity.compareVersionPart(newServerVersionY,
                                orignalVersionY) == 0) {
                            if (UI_AboutActivity.compareVersionPart(newServerVersionZ, orignalVersionZ) > 0) {
                                if (MyApplication.instance.prefHelper.isAutoUpdate()
                                        && helper.isWifiConnected()) {
                                    requestDownload(updateInfo.url);
                                } else {
                                    this.showInstallDialog(updateIntent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers to install the package from the "localFilePath" extra if it is complete, and falls
     * back to the update prompt if not. Any exception, such as a missing extra giving a null path,
     * is logged.
     */
    public final void showInstallDialog(Intent intent) {
        try {
            UpdateInfo updateInfo1 = (UpdateInfo) intent
                    .getSerializableExtra("info");
            String newVersonPath = intent.getStringExtra("localFilePath");
            final File downloadedFile = new File(newVersonPath);

            // Same completeness test as in checkForUpdate: non-empty, and equal in length to the
            // size stored for the version taken from the intent's UpdateInfo.
            if (downloadedFile != null
                    && downloadedFile.exists()
                    && downloadedFile.length() > 0
                    && downloadedFile.length() == MyApplication.instance.prefHelper
                    .getInstallApkFileSize(updateInfo1.version)) {

                // Built on the app controller's current activity, because an AlertDialog needs an
                // activity window.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        MyApplication.instance.appController
                                .getCurrentActivity())
                        .setTitle(MyApplication.instance.getString(R.string.memo))
                        .setMessage(
                                MyApplication.instance
                                        .getString(R.string.app_upd_downfinish));

                // A force flag of "1" makes the dialog non-cancelable with only a confirm button.
                // Confirming starts the install and broadcasts the app-exit action.
                if ("1".equals(this.updateInfo.forceFlag)) {

                    alertDialogBuilder.setCancelable(false);
                    // Consumes Back so the forced dialog cannot be left without confirming.
                    alertDialogBuilder.setOnKeyListener(keyListener);
                    alertDialogBuilder
                            .setPositiveButton(
                                    MyApplication.instance.getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            requestInstall(downloadedFile);
                                            Intent i = new Intent();
                                            i.setAction("com.exit.app");
                                            AppHelper.sendLocalBroadcast(context, i);
                                        }
                                    });

                } else {
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder
                            .setPositiveButton(
                                    MyApplication.instance.getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            dialog.dismiss();
                                            requestInstall(downloadedFile);
                                        }
                                    });
                    alertDialogBuilder
                            .setNegativeButton(
                                    MyApplication.instance.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                }
                alertDialogBuilder.show();
            } else {
                this.showUpdateDialog(intent);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Installation waits for read-storage permission, and InstallPermissionCallback does the
     * actual work when it is granted.
     */
    public final void requestInstall(File downloadedFile) {
        CommonUtils.requestPermission(new InstallPermissionCallback(this, downloadedFile), "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Broadcasts a cancelable update prompt carrying the release notes, download URL and force
     * flag. If updateInfo is null, nothing is sent.
     */
    public final void showUpdateDialog(Intent updateIntent) {

        if (updateInfo != null) {

            updateIntent.putExtra("ALERTTYPE", "alertdialog");
            updateIntent.putExtra("CANCELABLE", "true");
            updateIntent.putExtra("UPDATE_TITLE", context
                    .getString(R.string.update_dialog_title));
            updateIntent.putExtra("ALERT_INFO", "bUpdateAlert");
            updateIntent.putExtra("UPDATE_CONTENT",
                    updateInfo.content);
            updateIntent.putExtra("UPDATE_URL", updateInfo.url);
            updateIntent.putExtra("ISENFORCE",
                    updateInfo.forceFlag);
            AppHelper.sendLocalBroadcast(context, updateIntent);

        }
    }

    /**
     * Posts or replaces the download notification with the text and the current progress value.
     * The fixed id 3023 is shared with cancelNotification.
     */
    public void showNotification(String content) {
        Intent emptyIntent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
        // Limits the intent to this package before it is wrapped in the PendingIntent.
        emptyIntent.setPackage(context.getPackageName());
        emptyIntent.putExtra("ALERTTYPE", "notification");

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(context.NOTIFICATION_SERVICE);
        }
        if (pendingIntent == null) {

            // Created once and then reused. Later calls keep the first PendingIntent even if the
            // intent's extras would differ.
            pendingIntent = PendingIntent.getService(context,
                    0, emptyIntent, 0);
        }
        NotificationBuilder builder = PushHelper
                .newAltChannelBuilder(MyApplication.instance);
        int icon = R.drawable.oncon_download_icon;
        builder.notification.icon = icon;
        builder.setContentText(content);

        // Rounds to a whole percent, so 24.7 becomes 25 on a 0 to 100 bar.
        int percentage = (int) Math.round(progress);
        builder.progressMax = 100;
        builder.progress = percentage;
        builder.indeterminate = false;

        builder.contentIntent = pendingIntent;

        notification = builder.build();
        notificationManager.notify(3023,
                notification);

    }

    public void setPaused(boolean en) {
    }

    /**
     * Static, taking the manager explicitly. It does nothing before any notification has been
     * shown, because notificationManager is still null then.
     */
    public static void cancelNotification(UpdateManager manager) {
        if (manager.notificationManager != null) {
            manager.notificationManager
                    .cancel(3023);
        }
    }

    /**
     * Shared by the forced dialogs here. It swallows the first Back event so they can only be
     * closed with the confirm button.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface wdialogInterface, int keyCode,
                             KeyEvent keyevent) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && keyevent.getRepeatCount() == 0)
                return true;
            else
                return false;
        }
    };

    public final String getMimeType(File f) {
        if (null == f || !f.exists())
            return null;
        String type = "*";
        String fName = f.getName();
        /* 获取扩展名 */
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }

        if (!end.equals("apk")) {
            type = StringBuildUtils.appendSuffix(type, "/*");
        }

        return type;
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the UpdateManager.
     * Messages sent from the download worker are therefore handled there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            double percent;

            switch (msg.what) {
                case 0:
                    // arg1 and arg2 are downloaded and total bytes. Example: 1234/5000 is 0.2468,
                    // rounded to 0.247 at three decimals, then multiplied to about 24.7.
                    // NumberFormat prints "24.7", which goes into the update_updating text with a
                    // "%" suffix.
                    percent = (double) msg.arg1 / msg.arg2;
                    BigDecimal b = new BigDecimal(percent);
                    progress = b.setScale(3, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    progress *= 100;
                    NumberFormat nt = NumberFormat.getNumberInstance();
                    nt.setMaximumFractionDigits(2);
                    String format = nt.format(progress);
                    String txtChecking = String.format(context
                            .getString(R.string.update_updating), StringBuildUtils.appendSuffix(format,
                            "%"));

                    showNotification(txtChecking);
                    break;

                // Sent by onError.
                case 101:

                    Toast.makeText(
                            context,
                            context
                                    .getString(R.string.update_failed),
                            Toast.LENGTH_LONG).show();
                    break;

                // Sent by onComplete in auto-update mode with the saved File as msg.obj. It shows
                // the same finished dialog as showInstallDialog, including the forced-exit branch.
                case 100:
                    final File downloadedFile = (File) msg.obj;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            MyApplication.instance.appController
                                    .getCurrentActivity())
                            .setTitle(MyApplication.instance.getString(R.string.memo))
                            .setMessage(
                                    MyApplication.instance
                                            .getString(R.string.app_upd_downfinish));

                    if ("1".equals(updateInfo.forceFlag)) {

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setOnKeyListener(keyListener);
                        alertDialogBuilder
                                .setPositiveButton(
                                        MyApplication.instance.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                                requestInstall(downloadedFile);

                                                Intent i = new Intent();
                                                i.setAction("com.exit.app");
                                                AppHelper.sendLocalBroadcast(context, i);
                                            }
                                        });

                    } else {
                        alertDialogBuilder.setCancelable(true);
                        alertDialogBuilder
                                .setPositiveButton(
                                        MyApplication.instance.getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();
                                                requestInstall(downloadedFile);
                                            }
                                        });
                        alertDialogBuilder
                                .setNegativeButton(
                                        MyApplication.instance.getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                    }
                    alertDialogBuilder.show();
                    break;

                case 102:
                    Toast.makeText(context,
                            context.getString(R.string.apk_file_not_Integrated),
                            Toast.LENGTH_LONG).show();
                    break;

                // Cancels the progress notification.
                case 1:
                    cancelNotification(UpdateManager.this);
                    break;
                // After cancelling, it reposts the notification with the failure text. Control
                // then falls into default, which only breaks.
                case 105:
                    cancelNotification(UpdateManager.this);
                    showNotification(context.getString(R.string.update_failed));

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Needs write-storage permission. When granted, DownloadPermissionCallback runs downloadApk on
     * a new thread, so downloadApk must not be called on the UI thread.
     */
    public void requestDownload(String newServerDownLoadUrl) {
        CommonUtils.requestPermission(new DownloadPermissionCallback(this, newServerDownLoadUrl),
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Runs on the worker thread and blocks until FileDownloader finishes. UI work is routed
     * through runOnUiThread, the handler, and the dialog's handler.
     */
    public final void downloadApk(final String newServerDownLoadUrl) {
        final Activity activity = MyApplication.instance.appController.getCurrentActivity();
        // Without mounted external storage, it broadcasts a non-cancelable alert and returns
        // before any download. This dereferences updateInfo, so updateInfo must be set.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Intent updateIntent = new Intent("com.ralreno.rhtx.action.APPUPDATE");
            updateIntent.putExtra("ALERTTYPE", "alertdialog");
            updateIntent.putExtra("CANCELABLE", "false");
            updateIntent.putExtra("UPDATE_TITLE", context
                    .getString(R.string.update_dialog_title));
            updateIntent.putExtra("ALERT_INFO", "noSdKardAlert");
            updateIntent.putExtra("UPDATE_CONTENT", context
                    .getString(R.string.update_nosdcard));
            updateIntent.putExtra("UPDATE_URL", "");
            updateIntent.putExtra("ISENFORCE", updateInfo.forceFlag);
            AppHelper.sendLocalBroadcast(context, updateIntent);
            return;
        }
        // Only http and https URLs start a download, and any other value is ignored without
        // feedback.
        if (URLUtil.isNetworkUrl(newServerDownLoadUrl)) {
            try {
                if ("1".equals(updateInfo.forceFlag)) {
                    // The progress dialog is shown only for forced updates, and it has to be
                    // created and shown on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadProgress == null) {
                                downloadProgress = new DownloadProgressDialog(activity);
                            }
                            downloadProgress.show();
                        }
                    });
                }
                // 先尝试连接下载地址
                try {
                    // A probe connection with a 5-second connect timeout. A failure here is only
                    // logged, and the download still goes ahead.
                    HttpURLConnection connection = (HttpURLConnection) new URL(newServerDownLoadUrl)
                            .openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(30000);
                    if (false) {
                        connection.setDoInput(true);
                    }
                    connection.connect();
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
                }
                int nameStart = newServerDownLoadUrl.lastIndexOf("/") + 1;
                int dotIndex = newServerDownLoadUrl.lastIndexOf(".");
                boolean hasSuffix = dotIndex >= nameStart;
                String suffix = hasSuffix ? newServerDownLoadUrl.substring(
                        dotIndex + 1, newServerDownLoadUrl.length()).toLowerCase() : "";
                String fileName = newServerDownLoadUrl.substring(
                        nameStart, hasSuffix ? dotIndex : newServerDownLoadUrl.length());
                // The version is prepended to the file name, so each release gets its own file in
                // newVersionDir.
                final String savePath = StoragePaths.newVersionDir + updateInfo.version + fileName + (hasSuffix ? "." + suffix : "");
                new File(savePath);
                // Clears any earlier pause request before starting, because onProgress cancels as
                // soon as this flag is true.
                MyApplication.update_pause = false;
                downloader.filePath = savePath;
                downloader.url = newServerDownLoadUrl;
                downloader.bufferSize = 51200;
                downloader.listener = new FileDownloader.DownloadListener2() {
                    @Override
                    public void onProgress(long total, long downloaded) {
                        // Icon mode sends what 1000 with a whole percent to the dialog's handler,
                        // which exists only in that mode.
                        if (AppConstants.useIconProgress) {
                            double percent = new BigDecimal((double) downloaded / total)
                                    .setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() * 100.0;
                            if (downloadProgress != null) {
                                Message message = new Message();
                                message.what = 1000;
                                message.arg1 = (int) percent;
                                downloadProgress.handler.sendMessage(message);
                            }
                        }
                        // Progress notifications are posted only when auto-update is off. Silent
                        // downloads post none.
                        if (!MyApplication.instance.prefHelper.isAutoUpdate()) {
                            Message message = new Message();
                            message.what = 0;
                            // Byte counts are cast to int for the message arguments.
                            message.arg1 = (int) downloaded;
                            message.arg2 = (int) total;
                            handler.sendMessage(message);
                        }
                        // Pausing is done by setting the shared flag, which cancels the downloader
                        // at the next progress callback.
                        if (MyApplication.update_pause) {
                            downloader.cancelled = true;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if ("1".equals(updateInfo.forceFlag)) {
                            Dialog dialog = downloadProgress;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        File file = new File(savePath);
                        // In manual mode the install starts at once. In auto-update mode, message
                        // 100 shows the finished dialog through the handler.
                        if (!MyApplication.instance.prefHelper.isAutoUpdate()) {
                            requestInstall(file);
                            if ("1".equals(updateInfo.forceFlag)) {
                                Intent exitIntent = StringBuildUtils.createIntent("com.exit.app");
                                AppHelper.sendLocalBroadcast(context, exitIntent);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.what = 100;
                            message.obj = file;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError() {
                        // Always toasts the failure. A forced update also closes the dialog and
                        // broadcasts app exit, since the app cannot continue without the update.
                        handler.sendEmptyMessage(101);
                        if ("1".equals(updateInfo.forceFlag)) {
                            Dialog dialog = downloadProgress;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent exitIntent = StringBuildUtils.createIntent("com.exit.app");
                            AppHelper.sendLocalBroadcast(context, exitIntent);
                        }
                    }
                };
                downloader.downloadCached(updateInfo.version);
            } catch (Exception e) {
                Log.e(e);
            } finally {
                // Clears the flag that DownloadRunnable set, after the download returns or throws.
                MyApplication.languageReady = false;
            }
        }
    }
}
