/*
 * Runs an app package download off the UI thread for an AppDetailFragment. It writes the resolved
 * file name and target directory back into the fragment's apkFileName and apkDir fields, and it
 * reports every outcome by sending numbered messages to the fragment's handler. The file name
 * taken from installUrl decides the path: names ending in .apk go under external storage, names
 * ending in .zip go to MoreAppManager.appDir, and any other name is rejected before storage is
 * checked. The download itself is handed to the fragment's downloadHelper, and its listener
 * callbacks become handler messages.
 */
package unnamed;

import android.os.Environment;
import android.os.Message;

import com.ralreno.oncon.app.fragment.AppDetailFragment;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;

public class AppDownloadThread extends Thread {

    public final AppDetailFragment fragment;
    public final PersonAppData appData;

    public AppDownloadThread(AppDetailFragment fragment, PersonAppData appData) {
        this.fragment = fragment;
        this.appData = appData;
    }

    @Override
    public void run() {
        // 获取文件名
        fragment.apkFileName = WebViewUI.fetchFileName(fragment.installUrl, "");
        // The extension checks are case-sensitive, so a name like APP.APK matches neither branch
        // and ends in message 13.
        if (fragment.apkFileName.endsWith(".apk")) {
            // 保存app的路径
            StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            builder.append("/");
            // For a package named p the directory becomes <external storage root>/p/downloadApp;
            // only the File object is built here.
            fragment.apkDir = new File(builder.append(fragment.getActivity().getPackageName()).append("/downloadApp").toString());
        }
        if (fragment.apkFileName.endsWith(".zip")) {
            // 保存psapp的路径
            fragment.apkDir = new File(MoreAppManager.appDir);
        }
        // A rejected name sends 13 without any storage check and leaves apkDir as it was before
        // this run.
        if (!fragment.apkFileName.endsWith(".apk") && !fragment.apkFileName.endsWith(".zip")
        ) {
            // 非法的apk或zip文件
            fragment.handler.sendEmptyMessage(13);
        } else if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            try {
                fragment.downloadHelper.download(fragment.installUrl,
                        fragment.apkDir, new IntListener() {// 下载

                            @Override
                            public void onItemRangeChanged(int start, int size) {// 下载中
                                // Progress message 11 puts size in arg1 and start in arg2, the
                                // reverse of the callback's parameter order, and carries appData
                                // so the handler knows which app it belongs to.
                                Message m = new Message();
                                m.what = 11;
                                m.arg1 = size;
                                m.arg2 = start;
                                m.obj = appData;
                                fragment.handler.sendMessage(m);
                            }

                            @Override
                            public void onItemSelected(int filesize) {
                                Message m = new Message();
                                m.what = 10;
                                // Message 10 carries the reported file size, boxed as an Integer,
                                // in obj.
                                m.obj = filesize;
                                fragment.handler.sendMessage(m);
                            }

                        });

            } catch (Exception e) {
                // Any exception thrown out of the download call is reported to the handler as
                // message 9.
                e.printStackTrace();
                Message m = new Message();
                m.what = 9;
                fragment.handler.sendMessage(m);
            }
        } else {
            // Message 8 means the name was valid but external storage is not in the MEDIA_MOUNTED
            // state.
            Message m = new Message();
            m.what = 8;
            fragment.handler.sendMessage(m);
        }
    }
}
