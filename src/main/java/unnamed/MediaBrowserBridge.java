package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Parcel;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges framework media browser callbacks, including their load options,
 * to the compat media browser service.
 */
public class MediaBrowserBridge {

    /**
     * Service callback handed to the framework browser service adapter.
     */
    public interface ServiceCallback extends ExtendedServiceProxy {
    }

    /** Reflection handle on the flags field of the framework result. */
    public static Field resultFlagsField;

    static {
        try {
            resultFlagsField = MediaBrowserService.Result.class.getDeclaredField("mFlags");
            resultFlagsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // flags field not available
        }
    }

    /**
     * Builds the framework browser service that forwards to the compat service.
     *
     * @param context  the Android context of the current application
     * @param callback the service callback instance being wrapped
     * @return the framework service object
     */
    public static Object createService(Context context, ServiceCallback callback) {
        return new LegacyBrowserService(context, callback);
    }

    /** Framework browser service adapter that forwards child loads with options. */
    public static class LegacyBrowserService extends BrowserServiceAdapter {
        public LegacyBrowserService(Context context, ServiceCallback callback) {
            super(context, callback);
        }

        @Override
        public void onLoadChildren(
            String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> rawResult, Bundle options) {

            MediaSessionCompat.ensureClassLoader(options);
            ServiceProxy serviceCallback = serviceProxy;
            ResultSender resultSender = new ResultSender(rawResult);

            ((MediaBrowserServiceCompat.j) serviceCallback).a(parentId, resultSender, options);
        }
    }

    /**
     * Wraps a framework browser result and delivers parcelled items to it.
     */
    public static class ResultSender {
        public MediaBrowserService.Result result;

        public ResultSender(MediaBrowserService.Result result) {
            this.result = result;
        }

        public void sendResult(List<Parcel> parcels, int flags) {
            try {
                resultFlagsField.setInt(result, flags);
            } catch (IllegalAccessException ex) {
                // ignore
            }

            // convert serialized MediaItem payloads to concrete instances
            List<MediaBrowser.MediaItem> items = null;

            if (parcels != null) {
                items = new ArrayList<>();

                for (Parcel parcel : parcels) {
                    parcel.setDataPosition(0);
                    items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel));
                    parcel.recycle();

                }

            }

            result.sendResult(items);
        }
    }
}
