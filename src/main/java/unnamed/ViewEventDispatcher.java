/*
 * Fans a view event out to registered listeners and stops at the first one that handles it. The
 * constructor builds an ImageDiskCache and an ImageRequest over it and keeps both as fields.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public class ViewEventDispatcher implements EventListener {
    /**
     * Copy-on-write, so addListener can run during a dispatch without
     * ConcurrentModificationException, and the running loop keeps its snapshot.
     */
    public CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    public ImageRequest state = null;
    public ImageDiskCache pipeline;
    public ViewEventDispatcher(Context context, int strategy, long internal) {
        pipeline   = new ImageDiskCache(context, strategy, internal);
        state = new ImageRequest(pipeline);
    }

    @Override
    public boolean dispatch(View view, String vmOrUrl, ImageRequest state, EventSource source) {
        boolean handled = false;
        if (view == null || TextUtils.isEmpty(vmOrUrl)) {
            return handled;
        }
        for (EventListener listener : listeners) {
            if (listener.dispatch(view, vmOrUrl, state, source)) {
                handled = true;
                break;
            }
        }
        return handled;
    }

    /**
     * Null is ignored, and duplicates are kept and each is called in turn.
     */
    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }
}
