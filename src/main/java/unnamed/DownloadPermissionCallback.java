/*
 * Starts the package download once storage permission is granted, by running DownloadRunnable on a
 * new thread, since downloadApk blocks on the network.
 */
package unnamed;

/***
 * 事件响应：用户同意给当前App分配存储权限
 */
public class DownloadPermissionCallback implements PermissionCallback {
    public final UpdateManager manager;
    public final String url;

    public DownloadPermissionCallback(UpdateManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    /**
     * The permissions argument is ignored, and a new thread is started on each grant.
     */
    @Override
    public void onPermissionGranted(String[] permissions) {
        // 开线程
        new Thread(new DownloadRunnable(this)).start();
    }
        @Override
    public void onDenied(String[] permissions) {
    }
}
