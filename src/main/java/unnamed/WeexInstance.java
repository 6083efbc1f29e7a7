package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One Weex page: the context it runs in, the container it renders into and the listener told
 * about rendering. No Weex engine is in this build, so a render hands the listener the (empty)
 * container as the page's view and reports success; what the page was asked to show is kept in
 * pageName, bundleUrl and options, and events fired at it in lastEvent.
 */
public class WeexInstance {

    private static final String TAG = "WeexInstance";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /** The context the page runs in. */
    public Context context;
    public Context mContext;
    /** The instance id. */
    public String instanceId;
    /** The view the page is rendered into. */
    public View renderContainer;

    public ViewCallback viewCallback;
    public ViewCallback renderListener;
    public boolean needRender;

    public String pageName;
    public String bundleUrl;
    public Map<String, Object> options;
    public String lastEvent;
    public Map<String, Object> lastEventParams;
    public boolean destroyed;
    /** Set by pages that re-render themselves when shown again. */
    public boolean autoRefresh;
    public boolean enabled;
    /** Counts the images the page asked for and how many loaded. */
    public final ImgLoadRecorder imgLoadRecorder = new ImgLoadRecorder();

    public WeexInstance(Context context) {
        this.context = context;
        this.mContext = context;
        this.instanceId = String.valueOf(nextId.getAndIncrement());
    }

    public Context getContext() {
        return mContext;
    }

    public void setRenderContainer(RenderContainer container) {
        this.renderContainer = container;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy strategy) {
        renderByUrl(pageName, template, options, jsonInitData, strategy);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy strategy) {
        this.pageName = pageName;
        this.bundleUrl = url;
        this.options = options;
        Log.i(TAG, "render " + pageName + " " + url + " " + strategy);
        if (renderContainer == null) {
            renderContainer = new FrameLayout(mContext);
        }
        ViewCallback callback = viewCallback != null ? viewCallback : renderListener;
        if (callback != null) {
            callback.onViewCreated(this, renderContainer);
            callback.onRenderSuccess(this, renderContainer.getWidth(), renderContainer.getHeight());
        }
    }

    public void fireEvent(String event, Map<String, Object> params) {
        lastEvent = event;
        lastEventParams = params;
        Log.i(TAG, "event " + event + " " + params);
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void start() {
        onActivityStart();
    }

    public void resume() {
        onActivityResume();
    }

    public void pause() {
        onActivityPause();
    }

    public void stop() {
        onActivityStop();
    }

    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        onActivityResume();
    }

    public void onPause() {
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    public void destroy() {
        destroyed = true;
        viewCallback = null;
        renderListener = null;
    }

    public static class ImgLoadRecorder {
        public int actions;
        public int loaded;
        public int failed;

        public void recordAction() {
            actions++;
        }

        public void recordResult(boolean succeeded) {
            if (succeeded) {
                loaded++;
            } else {
                failed++;
            }
        }
    }
}
