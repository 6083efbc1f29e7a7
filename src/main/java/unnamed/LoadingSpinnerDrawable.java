/*
 * Draws count equal arcs, spaced evenly around an oval inside the drawable's bounds. The arcs are
 * rotated by rotation and faded and thinned by scale. start resets the angles, and draw reads all
 * of the public fields on every frame.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class LoadingSpinnerDrawable extends AbstractDrawable {

	static {
		new AccelerateInterpolator();
		new DecelerateInterpolator();
	}

	public float sweepAngle;
	public float startAngle;
	public int count;
	public float rotation;
	public float padding;
	public float strokeWidth;
	public int color;
	public float scale;
	public Paint paint;
	public RectF arcBounds;

	@Override
	public void start() {
		// Sweep is set to 1 degree rather than left at 0, because draw skips all arcs when
		// sweepAngle is 0.
		startAngle = sweepAngle = 0;
		sweepAngle = 1.0f;
	}

	@Override
	public void draw(Canvas canvas) {

		// Saving and restoring around the rotation keeps it from leaking into whatever the caller
		// draws afterwards.
		int cnt = canvas.save();

		arcBounds.set(bounds);

		// Set up painting; the bounds shrink by the scale on both axes using the width
		arcBounds.inset(padding, padding);
		// Example: after padding the width is 100 and scale is 0.8, so each side moves in by 100 *
		// 0.2 / 2 = 10, leaving an 80-wide box.
		arcBounds.inset(arcBounds.width() * (1.0f - scale) / 2.0f,
				arcBounds.width() * (1.0f - scale) / 2.0f);
		canvas.rotate(rotation, arcBounds.centerX(), arcBounds.centerY());
		paint.setColor(color);
		// Alpha follows scale on every frame: scale 1 gives 255 and scale 0.5 gives 127.
		paint.setAlpha((int) (scale * 255));
		paint.setStrokeWidth(strokeWidth * scale);

		// Draw spinners
		if (sweepAngle != 0) {
			for (int i = 0; i < this.count; i++) {
				// 360 / count is integer division: count 4 starts arcs 90 degrees apart, and count
				// 7 starts them 51 apart. With count 0 the loop body never runs, so the division
				// is never reached.
				float sa = startAngle + (360 / count) * i;
				canvas.drawArc(arcBounds, sa, sweepAngle, false, paint);
			}
		}

		canvas.restoreToCount(cnt);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
