/*
 * Adapts platform media browser service callbacks to a ServiceCompatProxy, copying the hints
 * bundle and wrapping the result for it.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * Forwards the platform {@link MediaBrowserService} callbacks to a {@link ServiceCompatProxy}.
 */
public class CompatBrowserService extends MediaBrowserService {

    public final ServiceCompatProxy callback;

    public CompatBrowserService(Context ctx, ServiceCompatProxy cb) {
        // Sets ctx as the base context before any callback can run.
        attachBaseContext(ctx);
        callback = cb;
    }

    @Override
    public BrowserRoot onGetRoot(String str, int i, Bundle bundle) {
        // Sets the bundle's class loader before it is copied, so its parcelled contents can be
        // read; a null bundle is passed on as null.
        MediaSessionCompat.ensureClassLoader(bundle);
        return callback.onGetRoot(str, i, (bundle == null) ? null : new Bundle(bundle));
    }

    @Override
    public void onLoadChildren(String str, Result<List<MediaBrowser.MediaItem>> result) {
        callback.onLoadChildren(str, new ResultWrapper<List<Parcel>>(result));
    }
}
