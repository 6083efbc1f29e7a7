/*
 * Paints a background color, an optional center dot, and then, in strokeColor, a rotated oval
 * around center, a small circle around pivot, and a bridge shape between them when the two are
 * close enough. The small circle is four cubic curves whose control points are pushed out by
 * spacing, horizontalOffset, topOffset and bottomOffset, so callers deform it by setting these
 * public fields. paint, path and bounds2 are reused on every draw and must be set before drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class OvalPathDrawable extends AbstractDrawable {
	public float radiusY;
	public float radiusX;
	/**
	 * center and pivot are read as two-element x, y arrays.
	 */
	public float[] center;
	public float horizontalOffset;
	public float bottomOffset;
	public float[] pivot;
	public float spacing;
	public float smallRadius;
	public float topOffset;
	public Paint paint;
	public RectF bounds2;
	/**
	 * Zero or less skips the dot.
	 */
	public int dotRadius;
	public Path path;
	public int fillColor;
	public int strokeColor;
	public int inactiveColor;
	public int activeColor;
	public int rotation;

	@Override
	public void drawWithBounds(Canvas canvas, Rect bounds) {
		int saveCount = canvas.save();// 保存画布
		final RectF bounds2 = this.bounds2;
		bounds2.set(bounds);

		canvas.drawColor(fillColor);
		if (dotRadius > 0) {
			// The dot contrasts with the background: activeColor when the fill is inactiveColor,
			// otherwise inactiveColor.
			paint.setColor(fillColor == inactiveColor ? activeColor
					: inactiveColor);
			canvas.drawCircle(bounds2.centerX(), bounds2.centerY(), dotRadius,
					paint);
		}
		paint.setColor(strokeColor);
		/***************** 椭圆的绘画 **********************************/
		int saveCount1 = canvas.save();// 保存画布
		// Rotation is in degrees about center; it is undone at restoreToCount(saveCount1) so the
		// small circle can rotate about pivot instead.
		canvas.rotate(rotation, center[0], center[1]);// 画布以中心旋转
		final Path path = this.path;
		path.reset();// 清空路径，准备绘画
		RectF margins = new RectF(center[0] - radiusX, center[1] - radiusY,
				center[0] + radiusX, center[1] + radiusY);// 确定椭圆大小的矩形
		path.addOval(margins, Path.Direction.CW);// 顺时针画椭圆
		canvas.drawPath(path, paint);// 绘制路径
		/******************** 椭圆与小圆之间的连接 *********************************/
		Path path2 = new Path(); // 连接路径
		// K turns a radius into a control-point offset: mDx for the bridge curves and amount for
		// the small circle.
		final float K = 0.55152f;
		final float mDx = radiusX * K;
		float mBelta = 0.85F;
		// Straight-line distance from the oval's center to the small circle's center.
		float mathValue = (float) Math.sqrt(Math.pow(center[0] - pivot[0], 2)
				+ Math.pow(center[1] - pivot[1], 2));// 距离

		// The bridge is built only while the distance lies within radiusX ± 1.2·smallRadius; with
		// radiusX 50 and smallRadius 10 that is 38 to 62.
		if (mathValue <= smallRadius * 1.2f + radiusX
				&& mathValue >= radiusX - smallRadius * 1.2f) {
			// sml is how far the distance sits into that band. At distance 50: sml 12 and diameter
			// 24, so with radiusY 40, mSmlbel = 30·0.5·0.85 = 12.75 and mTop = 27.25.
			float sml = mathValue - (radiusX - smallRadius * 1.2f);
			float $cirDiameter = smallRadius * 2 * 1.2f;

			float mSmlbel = ((radiusY - smallRadius) * (sml / $cirDiameter))
					* mBelta;

			float mTop = radiusY - mSmlbel;

			RectF mRectF = new RectF(center[0] - radiusX, center[1] - mTop,
					center[0] + radiusX, center[1] + mTop);// 确定椭圆大小的矩形

			// 顺时针画椭圆，加入已绘制过的椭圆路径
			path.addOval(mRectF, Path.Direction.CW);

			// X pushes the first control point outward as the circles move apart.
			float X = mathValue - radiusX + smallRadius;
			float bf = (float) Math.sqrt(Math.pow(center[0] - radiusX - pivot[0], 2)
					+ Math.pow(center[1] - pivot[1], 2));
			float ff = (float) Math.sqrt(Math.pow(center[0] + radiusX - pivot[0], 2)
					+ Math.pow(center[1] - pivot[1], 2));

			/*** 从第2园移动到 小园 **************/
			path2.moveTo(center[0], center[1] + mTop);
			// ff < bf means pivot is nearer the oval's right edge, so the bridge runs to the
			// right; otherwise it runs to the left.
			if (ff < bf) {// 往右边走
				path2.cubicTo(
						center[0] + mDx + X,
						center[1] + mTop,
						center[0] + mathValue + smallRadius,
						center[1] + smallRadius * 1.5f,
						center[0] + mathValue + smallRadius, center[1]);
				path2.cubicTo(
						center[0] + mathValue + smallRadius, center[1]
								- smallRadius * 1.5f,
						center[0] + mDx + X, center[1] - mTop,
						center[0], center[1] - mTop);
			} else {// 往左边走
				path2.cubicTo(
						center[0] - mDx - X,
						center[1] + mTop,
						center[0] - mathValue - smallRadius,
						center[1] + smallRadius * 1.5f,
						center[0] - mathValue - smallRadius, center[1]);
				path2.cubicTo(
						center[0] - mathValue - smallRadius, center[1]
								- smallRadius * 1.5f,
						center[0] - mDx - X, center[1] - mTop,
						center[0], center[1] - mTop);
			}

			/*** 从小圆链接回大园 **************/
			path2.lineTo(center[0], center[1] + mTop);
		}
		// Drawn even when left empty outside the band, which then shows nothing.
		canvas.drawPath(path2, paint);// 绘制连接路径

		canvas.restoreToCount(saveCount1);// 恢复画布
		/***************** 小圆 画 **********************************/

		int saveCount2 = canvas.save();// 保存画布
		canvas.rotate(rotation, pivot[0], pivot[1]);// 画布以中心旋转

		float amount = K * smallRadius;
		Path path1 = new Path();// 小圆
		// The outline starts at the top and runs through left, bottom and right back to the top.
		// spacing widens the left half, horizontalOffset the right half, and topOffset and
		// bottomOffset flatten the left and right sides.
		path1.moveTo(pivot[0], pivot[1] - smallRadius);
		// 左上
		path1.cubicTo(pivot[0] - amount - spacing, pivot[1] - smallRadius,
				pivot[0] - smallRadius - spacing, pivot[1] - amount
						+ topOffset, pivot[0] - smallRadius - spacing,
				pivot[1]);

		// 左下
		path1.cubicTo(pivot[0] - smallRadius - spacing, pivot[1] + amount
				- topOffset, pivot[0] - amount - spacing, pivot[1]
				+ smallRadius, pivot[0], pivot[1] + smallRadius);
		// 右下
		path1.cubicTo(pivot[0] + amount + horizontalOffset, pivot[1]
				+ smallRadius, pivot[0] + smallRadius + horizontalOffset,
				pivot[1] + amount - bottomOffset, pivot[0] + smallRadius
						+ horizontalOffset, pivot[1]);
		// 右上
		path1.cubicTo(pivot[0] + smallRadius + horizontalOffset, pivot[1]
				- amount + bottomOffset, pivot[0] + amount + horizontalOffset,
				pivot[1] - smallRadius, pivot[0], pivot[1] - smallRadius);
		canvas.drawPath(path1, paint);
		canvas.restoreToCount(saveCount2);// 恢复画布
		// Restoring to the first save also undoes any save still open after it.
		canvas.restoreToCount(saveCount);// 恢复画布
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and color filter both act on the one shared paint, so they affect every shape
		// drawn.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public void start() {

	}
}
