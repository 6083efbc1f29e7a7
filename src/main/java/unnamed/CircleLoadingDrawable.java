/*
 * Draws one frame of a loading graphic inside the given bounds: a stroked circle and a
 * crescent-like arc, a ring of tick lines around the circle, and, while running, filled dots
 * placed at fixed fractions of the bounds. The circle and the arc are each drawn only while their
 * y position is above maxY. Positions, angles and counts come from the instance fields on every
 * draw; this code only reads them, apart from building the dot list once.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;
import java.util.Random;

public class CircleLoadingDrawable extends AbstractDrawable {
	public int color;
	public float dotRadius;
	public static final Interpolator bounceInterpolator;
	public static final Interpolator linearInterpolator = new LinearInterpolator();
	public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
	public static final Interpolator anticipateInterpolator_;
	/**
	 * Pool from which each new Dot picks one interpolator at random.
	 */
	public static final Interpolator[] interpolators;
	public boolean clockwise;

	public Paint paint;
	public RectF bounds3;
	public boolean running;

	public float circleY;
	public float arcY;

	public List<Dot> dots;

	public float lineStartY;
	public float lineEndY;

	public int tickCount;
	public float rotationOffset;

	public float radius;

	public float maxY;

	public float rotationAngle;

	public Random random;

	static {
		bounceInterpolator = new BounceCurveInterpolator();
		anticipateInterpolator_ = new AnticipateCurveInterpolator();
		interpolators = new Interpolator[] { linearInterpolator,
				decelerateInterpolator, accelerateInterpolator, anticipateInterpolator_, bounceInterpolator };

		Color.parseColor("#ff21fd8e");
		
	}

	/**
	 * A dot copies its point into its own PointF and starts fully opaque, at alpha 255.
	 */
	public class Dot {
		public PointF position = new PointF();
		public int alpha = 255;
		public Dot(float i, PointF pointF) {
			Interpolator interpolator = interpolators[random.nextInt(interpolators.length)];
			position.set(pointF);
		}
	}

	@Override
	public void start() {
	}

	@Override
	public void drawWithBounds(Canvas canvas, Rect bounds2) {
		// Restored by count at the end, so no rotation made while drawing leaks to the caller's
		// canvas.
		int save = canvas.save();
		bounds3.set(bounds2);
		// Alpha, style and color are reset each frame because the dot pass below leaves the paint
		// filled and at the last dot's alpha.
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);

		// circle
		if (circleY < maxY) {
			canvas.drawCircle(bounds3.centerX(), circleY, radius, paint);
		}
		// arc
		if (arcY < maxY) {
			int sc = canvas.save();
			// Rotating about (centerX, arcY), the arc's own center, turns the shape in place
			// without moving it.
			canvas.rotate(this.rotationAngle, bounds3.centerX(), arcY);
			float cx = bounds3.centerX();
			float cy = arcY;
			RectF arcRect = new RectF(cx - radius, cy - radius, cx + radius,
					cy + radius);
			Path path = new Path();
			// The arc covers the right half of the circle from the top (-90 degrees, 180-degree
			// sweep) to the bottom; the quadratic curve with control point (cx + radius/2, cy)
			// then returns to the top, closing a crescent.
			path.addArc(arcRect, -90f, 180f);
			path.quadTo(cx + radius / 2, cy, cx, cy - radius);
			canvas.drawPath(path, paint);
			canvas.restoreToCount(sc);
		}

		// Ticks are 30 degrees apart. For example, with rotationOffset 0, tick 1 is rotated 45 +
		// 30 = 75 degrees when clockwise, and 45 + 11 * 30 = 375 degrees when counterclockwise.
		for (int i = 0; i < tickCount; i++) {
			int sc = canvas.save();
			// the tick angle always uses 12 steps, whatever tickCount is
			float al = 45.0f - rotationOffset
					+ (clockwise ? i : 12 - i) * 360 / 12;
			// Rotating about the circle's center swings the vertical line from lineStartY to
			// lineEndY around it like a clock hand.
			canvas.rotate(al, bounds3.centerX(), circleY);
			canvas.drawLine(bounds3.centerX(), lineStartY, bounds3.centerX(),
					lineEndY, paint);
			canvas.restoreToCount(sc);
		}

		if (running) {
			// Dot positions are computed once, from the bounds of the first running frame, and
			// stay put until the list is emptied.
			if (dots.isEmpty()) {
				dots.add(new Dot(0.3f, new PointF(StringBuildUtils.fractionX(bounds3, 0.175f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.0934f, bounds3.top))));
				dots.add(new Dot(0.2f, new PointF(StringBuildUtils.fractionX(bounds3, 0.175f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.62f, bounds3.top))));
				dots.add(new Dot(0.2f, new PointF(StringBuildUtils.fractionX(bounds3, 0.2525f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.43f, bounds3.top))));
				dots.add(new Dot(0.5f, new PointF(StringBuildUtils.fractionX(bounds3, 0.4075f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.0934f, bounds3.top))));
				dots.add(new Dot(1f, new PointF(StringBuildUtils.fractionX(bounds3, 0.825f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.04f, bounds3.top))));
				dots.add(new Dot(1f, new PointF(StringBuildUtils.fractionX(bounds3, 0.7075f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.147f, bounds3.top))));
				dots.add(new Dot(1f, new PointF(StringBuildUtils.fractionX(bounds3, 0.3475f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.2567f, bounds3.top))));
				dots.add(new Dot(0.6f, new PointF(StringBuildUtils.fractionX(bounds3, 0.5825f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.277f, bounds3.top))));
				dots.add(new Dot(1f, new PointF(StringBuildUtils.fractionX(bounds3, 0.84f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.32f, bounds3.top))));
				dots.add(new Dot(1f, new PointF(StringBuildUtils.fractionX(bounds3, 0.8f, bounds3.left),bounds3.top + bounds3.height()*0.502f)));
				dots.add(new Dot(0.6f, new PointF(StringBuildUtils.fractionX(bounds3, 0.7f, bounds3.left),StringBuildUtils.fractionY(bounds3, 0.473f, bounds3.top))));
				bounds3.height();
			}
			for (int index = 0; index < dots.size(); index++) {
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(dots.get(index).alpha );
				canvas.drawCircle(this.dots.get(index).position.x,
						this.dots.get(index).position.y, dotRadius, paint);
			}
		}
		canvas.restoreToCount(save);
	}

	@Override
	public void setAlpha(int alpha) {
		// drawWithBounds sets alpha back to 255 at the start of each frame, so a value set here is
		// overridden there.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

}
