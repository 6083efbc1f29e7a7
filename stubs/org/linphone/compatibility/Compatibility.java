// Stand-in for the linphone app's API-level helpers: the pinch detector.
package org.linphone.compatibility;

import android.content.Context;

public class Compatibility {

    public static CompatibilityScaleGestureDetector getScaleGestureDetector(Context context, CompatibilityScaleGestureListener listener) {
        return new CompatibilityScaleGestureDetector(context, listener);
    }
}
