package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * A picture laid over the StickerView: drawn centred on position, scaled and rotated (degrees)
 * about it. When selected it shows a delete handle at its top-left corner and a rotate/scale handle
 * at its bottom-right corner.
 */
public class Sticker {
	public Bitmap bitmap;
	public Point position = new Point();
	public float scale = 1f;
	public float rotation;
	public boolean flipped;
	public boolean flipVertical;
	public boolean selected;
	/** Editable stickers (text) open the text dialog on a double tap and keep their own scale. */
	public boolean editable;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Bitmap deleteIcon;
	public Bitmap rotateIcon;

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/** Nothing is cached from the position: handles and hits are worked out when asked. */
	public void updateBounds() {
	}

	public PointF getDeleteHandle() {
		return corner(-1, -1);
	}

	public PointF getRotateHandle() {
		return corner(1, 1);
	}

	/** The corner (sx, sy = -1 or 1) of the scaled, rotated picture, in view coordinates. */
	public final PointF corner(int sx, int sy) {
		double a = Math.toRadians(rotation);
		float dx = sx * getWidth() / 2f * scale;
		float dy = sy * getHeight() / 2f * scale;
		return new PointF((float) (position.x + dx * Math.cos(a) - dy * Math.sin(a)),
				(float) (position.y + dx * Math.sin(a) + dy * Math.cos(a)));
	}

	/** Whether (x, y) falls on the picture. */
	public boolean hitTest(float x, float y) {
		if (scale == 0) {
			return false;
		}
		double a = Math.toRadians(-rotation);
		float dx = x - position.x, dy = y - position.y;
		double lx = (dx * Math.cos(a) - dy * Math.sin(a)) / scale;
		double ly = (dx * Math.sin(a) + dy * Math.cos(a)) / scale;
		return Math.abs(lx) <= getWidth() / 2f && Math.abs(ly) <= getHeight() / 2f;
	}

	/** Whether (x, y) falls on a handle: 1 delete, 3 rotate; only a selected sticker has them. */
	public boolean hitTest(float x, float y, int handle) {
		if (!selected || (handle != 1 && handle != 3)) {
			return false;
		}
		PointF p = handle == 1 ? getDeleteHandle() : getRotateHandle();
		Bitmap icon = handle == 1 ? deleteIcon : rotateIcon;
		float r = icon == null ? 24 : Math.max(icon.getWidth(), icon.getHeight());
		return Math.abs(x - p.x) <= r && Math.abs(y - p.y) <= r;
	}
}
