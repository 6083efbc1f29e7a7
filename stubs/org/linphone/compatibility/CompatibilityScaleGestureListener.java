// Stand-in for the linphone app's pinch listener.
package org.linphone.compatibility;

public interface CompatibilityScaleGestureListener {
    boolean onScale(CompatibilityScaleGestureDetector detector);
}
