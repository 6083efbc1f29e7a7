/*
 * ViewAttachListener that ignores both attach and detach callbacks.
 */
package unnamed;

import android.view.View;

public class EmptyViewListener implements ViewAttachListener {
    @Override
    public void onViewAttached(View v) {

    }

    @Override
    public void onViewDetached(View v) {

    }

}
