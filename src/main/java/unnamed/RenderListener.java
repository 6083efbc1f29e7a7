package unnamed;

import android.view.View;

/**
 * Callbacks for a WeexInstance: view creation, first render, refresh and errors.
 */
public interface RenderListener {
    void onException(WeexInstance instance, String errCode, String msg);

    void onRefreshSuccess(WeexInstance instance, int width, int height);

    void onRenderSuccess(WeexInstance instance, int width, int height);

    void onViewCreated(WeexInstance instance, View view);
}
