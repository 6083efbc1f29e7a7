/*
 * Hands TinyData items to the push service for upload wrapped in an UploadJob. It also maps a
 * package name to a registered value kept in the service's private preferences.
 */
package unnamed;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;

import java.util.List;

public class LongConnUploader implements PushUploader {

    public final XMPushService service;

    public LongConnUploader(XMPushService service) {
        this.service = service;
    }

    
    /**
     * com.xiaomi.xmsf gets a fixed value. Any other package is looked up in
     * pref_registered_pkg_names, and null comes back if it is absent.
     */
    public final String resolveRegisteredPackage(String packageName) {
        return "com.xiaomi.xmsf".equals(packageName) ? "1000271" : this.service.getSharedPreferences("pref_registered_pkg_names", Context.MODE_PRIVATE).getString(packageName, null);
    }

    @Override
    public void upload(List<TinyDataItem> items, String packageName, String channel) {
        // items must be non-null, since its size is logged before the job is queued.
        AppLog.info("TinyData LongConnUploader.upload items size:" + items.size() + "  ts:" + System.currentTimeMillis());
        this.service.a(new UploadJob(this, 4, packageName, items, channel));
    }
}
