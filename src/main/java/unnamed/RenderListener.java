package unnamed;

import android.view.View;

/**
 * Callbacks for a RenderInstance: view creation, first render, refresh and errors.
 */
public interface RenderListener {
    void onException(RenderInstance instance, String errCode, String msg);

    void onRefreshSuccess(RenderInstance instance, int width, int height);

    void onRenderSuccess(RenderInstance instance, int width, int height);

    void onViewCreated(RenderInstance instance, View view);
}
