/*
 * Callback interface that hands a single Bundle result to onResult.
 */
package unnamed;

import android.os.Bundle;

/**
 * 获得Bundle结果的回调
 */
public interface BundleCallback {
    void onResult(Bundle bundle);
}
