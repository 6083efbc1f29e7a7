/*
 * Abstract DoodleElement base that gives each item a position, a bounds rect, a visible flag
 * starting false, and its own Paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public abstract class ShapeItem extends DoodleElement {
	public PointF position = new PointF();
	public Rect bounds = new Rect();
	public boolean visible = false;
	public Paint paint = new Paint();

	public ShapeItem(DoodleContainer container, int type, float theta, float delta) {
		super(container, type, theta, delta);
	}
}
