/*
 * Callbacks a gesture detector uses to report drag offsets, fling start and velocity, and scaling
 * around a focus point.
 */
package com.ralreno.oncon.widget.photoview.gestures;

public interface OnGestureListener {

	void onDrag(final float dx, final float dy);

	void onFling(final float startX, final float startY, final float velocityX, final float velocityY);

	void onScale(final float scaleFactor, final float focusX, final float focusY);

}
