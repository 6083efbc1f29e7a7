/*
 * Helpers for view transitions: merging two animators, drawing a view into an ImageView snapshot
 * placed within a scene root, and interpolating matrices. Both overlay flags are always true, and
 * picture recording is used from SDK 28 onward.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionUtils {
	public static final boolean overlayEnabled;
	public static final boolean overlayReparent;
	public static final boolean usePictureRecording;

	static {
		int sdkInt = Build.VERSION.SDK_INT;
		overlayEnabled = true;
		overlayReparent = true;
		usePictureRecording = sdkInt >= 28;
	}

	/**
	 * Returns the other animator when one is null, null when both are null, and otherwise an
	 * AnimatorSet that plays both together.
	 */
	public static Animator mergeAnimators(Animator animator1, Animator animator2) {
		if (animator1 != null) {
			if (animator2 != null) {
				AnimatorSet set = new AnimatorSet();
				set.playTogether(animator1, animator2);
				return set;
			}
			return animator1;
		}
		return animator2;
	}

	public static View createViewSnapshot(final ViewGroup sceneRoot,
			final View view, final View container) {
		// The matrix first undoes the container's scroll, then maps the view to global coordinates
		// and back into sceneRoot's space. As a result, rect holds the view's bounds relative to
		// sceneRoot.
		final Matrix matrix = new Matrix();
		matrix.setTranslate(-((float) container.getScrollX()),
				-((float) container.getScrollY()));
		ViewMatrixUtils.impl.toGlobal(view, matrix);
		ViewMatrixUtils.impl.toLocal(sceneRoot, matrix);
		RectF rect = new RectF(0f, 0f, view.getWidth(), view.getHeight());
		matrix.mapRect(rect);
		int x = Math.round(rect.left);
		int y = Math.round(rect.top);
		int right = Math.round(rect.right);
		int bottom = Math.round(rect.bottom);
		final ImageView imageView = new ImageView(view.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		boolean detached = false;
		boolean rootAttached = false;
		if (TransitionUtils.overlayEnabled) {
			detached = !view.isAttachedToWindow();
			if (sceneRoot != null) {
				rootAttached = sceneRoot.isAttachedToWindow();
			}
		}
		Bitmap bitmap = null;
		// a detached view can only be drawn while it sits in the overlay of an attached root
		if (!TransitionUtils.overlayReparent
				|| !detached
				|| rootAttached) {
			ViewGroup parent = null;
			int index = 0;
			// A detached view is lent to sceneRoot's overlay while it is drawn, then put back into
			// its old parent at the same index.
			if (TransitionUtils.overlayReparent && detached) {
				parent = (ViewGroup) view.getParent();
				index = parent.indexOfChild(view);
				sceneRoot.getOverlay().add(view);
			}

			int rectWidth = Math.round(rect.width());
			int rectHeight = Math.round(rect.height());
			// A zero-sized rect skips drawing and leaves no bitmap.
			if (rectWidth > 0 && rectHeight > 0) {
				// Caps the bitmap at 1048576 pixels and keeps the aspect ratio. For example, a
				// 2048x1024 rect gives scale 0.5 and a 1024x512 bitmap, while smaller rects keep
				// scale 1.
				float scale = Math.min(1.0F, 1048576.0F / (float) (rectWidth * rectHeight));
				int scaledRectWidth = Math.round(scale * (float) rectWidth);
				int scaledRectHeight = Math.round(scale * (float) rectHeight);
				// Moves the rect's corner to the origin before scaling, so the drawing starts at
				// (0,0) of the bitmap.
				matrix.postTranslate(-rect.left, -rect.top);
				matrix.postScale(scale, scale);
				if (TransitionUtils.usePictureRecording) {
					Picture picture = new Picture();
					Canvas canvas = picture.beginRecording(scaledRectWidth,
							scaledRectHeight);
					canvas.concat(matrix);
					view.draw(canvas);
					picture.endRecording();
					bitmap = Bitmap.createBitmap(picture);
				} else {
					Bitmap bitmap1 = Bitmap.createBitmap(scaledRectWidth,
							scaledRectHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap1);
					canvas.concat(matrix);
					view.draw(canvas);
					bitmap = bitmap1;
				}
			}
			if (TransitionUtils.overlayReparent) {
				if (detached) {
					sceneRoot.getOverlay().remove(view);
					parent.addView(view, index);
				}
			}
		}

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		// The view takes the unscaled rect size and CENTER_CROP enlarges a capped bitmap. With no
		// bitmap it is still laid out, but empty.
		imageView.measure(View.MeasureSpec.makeMeasureSpec(right - x,View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bottom - y,View.MeasureSpec.EXACTLY));
		imageView.layout(x, y, right, bottom);
		return imageView;
	}

	/**
	 * Interpolates each of the nine matrix values linearly, writing the results into the endValues
	 * buffer; with fraction 0.25, a value going from 0 to 8 becomes 2. The same Matrix object is
	 * returned on every call and is overwritten by the next call, so a caller that keeps a result
	 * must copy it.
	 */
	public static class MatrixEvaluator implements TypeEvaluator<Matrix> {
		public final float[] endValues;
		public final Matrix result;
		public final float[] startValues;

		public MatrixEvaluator() {
			super();
			this.startValues = new float[9];
			this.endValues = new float[9];
			this.result = new Matrix();
		}

		public Matrix evaluate(float fraction, Matrix startValue,
				Matrix endValue) {
			startValue.getValues(startValues);
			endValue.getValues(endValues);
			int index = 0;
			while (index < 9) {
				endValues[index] = startValues[index] + fraction
						* (endValues[index] - startValues[index]);
				index = index + 1;
			}
			result.setValues(endValues);
			return result;
		}
	}
}
