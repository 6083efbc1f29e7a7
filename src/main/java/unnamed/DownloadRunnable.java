/*
 * Worker-thread body that raises a shared application flag and then runs the blocking download.
 */
package unnamed;

import com.ralreno.oncon.application.MyApplication;

/***
 * 获得存储权限后在新线程中下载安装包
 */
public class DownloadRunnable implements Runnable {
    public final DownloadPermissionCallback outer;

    public DownloadRunnable(DownloadPermissionCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

        // downloadApk clears this flag again in the finally block of its download branch.
        MyApplication.languageReady = true;
        outer.manager.downloadApk(outer.url);
    }
}
