package unnamed;

import android.view.View;

/**
 * Told by a WeexInstance how rendering of its page went.
 */
public interface ViewCallback {

    void onViewCreated(WeexInstance instance, View view);

    void onRenderSuccess(WeexInstance instance, int width, int height);

    void onRefreshSuccess(WeexInstance instance, int width, int height);

    void onException(WeexInstance instance, String errCode, String msg);
}
