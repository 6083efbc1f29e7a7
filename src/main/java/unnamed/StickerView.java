/*
 * Draws a picture clipped to its own size and, over it, a list of stickers, each moved, scaled,
 * rotated and mirrored about its position, with delete and rotate handles on the selected one. The
 * list order is the draw order, so a touched sticker is moved to the end to come out on top. One
 * finger drags it, scales or turns it from the rotate handle, or removes it from the delete
 * handle; two fingers scale or turn the selected sticker. After a touch down, at most one sticker
 * stays selected.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ralreno.photoedit.activity.PhotoEditActivity;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
	public Bitmap picture;
	public Rect picBounds;
	public Paint paint = new Paint();
	public List<Sticker> items = new ArrayList<Sticker>();
	/**
	 * Scale given to non-editable stickers as they are added.
	 */
	public float picScale = .4f;
	public StickerListener listener;

	public static interface StickerListener {

	}

	public StickerView(Context context, Bitmap picture) {
		super(context);
		this.picture = picture;
		int picWidth = this.picture.getWidth();
		int picHeigth = this.picture.getHeight();
		this.picBounds = new Rect(0, 0, picWidth, picHeigth);
	}

	public void setPicScale(float scale) {
		this.picScale = scale;
	}

	/**
	 * Unless multiAdd is set, all stickers are replaced. The new sticker is appended, so it draws
	 * on top, and becomes the only selected one; null is ignored.
	 */
	public void addSticker(Sticker s) {
		if (s == null)
			return;

		if (!multiAdd && items != null) {
			items.clear();
		}
		s.selected = true;
		// Editable stickers keep their own scale.
		if (!s.editable) {
			s.setScale(picScale);
		}

		for (int i = 0; i < items.size(); i++) {
			Sticker item = items.get(i);
			item.selected = false;
		}
		items.add(s);

		invalidate();
	}

	public void setOnListener(StickerListener l) {
		this.listener = l;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int sc = canvas.save();
		// The clip keeps stickers inside the picture area; the picture is drawn unscaled at the
		// origin.
		canvas.clipRect(picBounds);
		canvas.drawBitmap(picture, 0, 0, paint);
		for (Sticker s : items) {
			if (s != null) {
				int sc2 = canvas.save();
				try {

					// Order matters: move to position, scale, rotate, mirror, then offset the
					// bitmap by half its size so it is centered on position.
					canvas.translate(s.position.x, s.position.y);
					canvas.scale(s.scale, s.scale);
					int sc3 = canvas.save();
					canvas.rotate(s.rotation);
					int flipX = (s.flipped ? -1 : 1);
					int flipY = (s.flipVertical ? -1 : 1);
					canvas.scale(flipX, flipY);
					canvas.drawBitmap(s.bitmap, -s.getWidth() / 2,
							-s.getHeight() / 2, s.paint);
					canvas.restoreToCount(sc3);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a drawing error, so saves and restores stay balanced.
				canvas.restoreToCount(sc2);
			}
		}
		canvas.restoreToCount(sc);

		// draw handles on top of everything
		for (Sticker s : items) {
			if (s != null && s.selected) {
				PointF p = s.getDeleteHandle();
				canvas.drawBitmap(s.deleteIcon,
						p.x - s.deleteIcon.getWidth() / 2,
						p.y - s.deleteIcon.getHeight() / 2, s.paint);
				p = s.getRotateHandle();
				canvas.drawBitmap(s.rotateIcon,
						p.x - s.rotateIcon.getWidth() / 2,
						p.y - s.rotateIcon.getHeight() / 2, s.paint);
			}
		}
	}
	/**
	 * Gesture state carried from the down event to the following move events.
	 */
	public boolean dragging = false;
	public Point lastTouch = new Point(0,0);
	public boolean rotating = false;
	public float initialDistance = 0;
	public float initialScale = 0;
	public float initialRotation = 0;
	public float initialAngle = 0;
	/**
	 * Paired with lastTapSticker to detect a double tap.
	 */
	public long lastTapTime = 0;
	private Sticker lastTapSticker;
	public boolean multiAdd;
	public float lastDistance;
	public float currentAngle;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				rotating = false;
				int toSelect = -1;
				// Searches from the end, the topmost sticker first. Modes 1 and 3 are the handle
				// areas that the code below treats as delete and rotate.
				for (int i = items.size() - 1; i >= 0; i--) {
					Sticker s = items.get(i);
					if (s.hitTest(event.getX(), event.getY())
							|| s.hitTest(event.getX(), event.getY(), 3)
							|| s.hitTest(event.getX(), event.getY(), 1)) {
						s.selected = true;
						// Moving it to the end makes it draw last and makes it the toSelect index.
						items.remove(i);
						items.add(s);
						toSelect = items.size() - 1;
						long tapTime = System.currentTimeMillis();
						// Two taps on one sticker within 300 ms count as a double tap. The view must sit in a
						// PhotoEditActivity and the sticker be an EditableTextSticker, or the casts throw.
						if (tapTime - lastTapTime < 300 && s == lastTapSticker) {
							// The listener only acts as an on switch here and is never called.
							if (listener != null && s.editable) {
								// double tap on an editable sticker opens the text dialog
								PhotoEditActivity.showTextDialog((PhotoEditActivity) getContext(),
										(EditableTextSticker) s);
							}
						}
						lastTapTime = tapTime;
						lastTapSticker = s;
						break;
					}
				}
				if (toSelect < 0) {
					for (int i = items.size() - 1; i >= 0; i--) {
						Sticker s = items.get(i);
						if (s.hitTest(event.getX(), event.getY())
								|| s.hitTest(event.getX(), event.getY(), 3)
								|| s.hitTest(event.getX(), event.getY(), 1)) {
							s.selected = true;
							items.remove(i);
							items.add(s);
							toSelect = items.size() - 1;
							break;
						}
					}
				}
				// Every other sticker is deselected; if nothing was hit, all are.
				for (int i = 0; i < items.size(); i++) {
					Sticker s = items.get(i);
					if (i != toSelect) {
						s.selected = false;
					}
				}
				Sticker s = getSelected();
				if (s != null) {
					// The delete handle wins over the rotate handle, and that over the body.
					if (s.hitTest(event.getX(), event.getY(), 1)) {
						// delete selection
						items.remove(s);
					} else if (s.hitTest(event.getX(), event.getY(), 3)) {
						// enables rotating
						rotating = true;
						float dx = event.getX() - s.position.x;
						float dy = event.getY() - s.position.y;
						// Distance, angle, scale and rotation at touch down are the baseline that
						// move events compare against.
						lastDistance = (float) Math.sqrt(dx * dx + dy * dy);
						this.initialDistance = lastDistance;
						// atan2(dx, dy) measures from the +y axis, so rotation uses the difference
						// initialAngle - currentAngle.
						this.initialAngle = (float) Math.toDegrees(Math.atan2(
								dx, dy));
						this.initialScale = s.scale;
						this.initialRotation = s.rotation;
					} else if (s.hitTest(event.getX(), event.getY())) {
						// enables drag
						dragging = true;
						lastTouch.x = (int) event.getX();
						lastTouch.y = (int) event.getY();
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// handle drag
				if (dragging) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Drag works on whole-pixel deltas from the last touch point.
					int dx = x - lastTouch.x;
					int dy = y - lastTouch.y;
					lastTouch.x = x;
					lastTouch.y = y;
					Sticker sticker = getSelected();
					int newX = sticker.position.x + dx;
					int newY = sticker.position.y + dy;
					// A move is kept only if the new position stays inside the picture, edges
					// included; otherwise the sticker stays put while lastTouch still advances.
					if (newX >= picBounds.left && newX <= picBounds.right
							&& newY >= picBounds.top
							&& newY <= picBounds.bottom) {
						sticker.position.x = newX;
						sticker.position.y = newY;
						sticker.updateBounds();
					}
				}
				// rotate & scale
				if (rotating) {
					Sticker sticker = getSelected();
					float dx = event.getX() - sticker.position.x;
					float dy = event.getY() - sticker.position.y;
					lastDistance = (float) Math.sqrt(dx * dx + dy * dy);

					// Scale grows with the finger's distance: touch down 100 px away at scale 1,
					// now 150 px, gives 1.5.
					float scaleDiff = lastDistance / initialDistance;
					float newScale = initialScale * scaleDiff;
					currentAngle = (float) Math.toDegrees(Math.atan2(dx, dy));

					float dAngle = initialAngle - currentAngle;
					// Outside 0.1 to 10 exclusive, neither scale nor rotation changes.
					if (newScale < 10 && newScale > .1f) {
						float newRotation = Math.round(initialRotation + dAngle);
						// apply whichever changed more: scale or rotation
						if (Math.abs((newScale - sticker.scale) * 2.0) > Math
								.abs(newRotation - sticker.rotation)) {
							sticker.setScale(newScale);
						} else {
							// % 360 keeps the rotation between -360 and 360.
							sticker.setRotation(newRotation % 360f);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// stop rotating
				dragging = false;
				rotating = false;
				break;
			}
			// Any pending long press is cancelled on every single-finger event.
			cancelLongPress();
		} else {
			// Only the first two pointers are used; their distance and angle drive the change.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_MOVE) {
				float x1 = event.getX(0);
				float x2 = event.getX(1);
				float y1 = event.getY(0);
				float y2 = event.getY(1);

				float dx = (x2 - x1);
				float dy = (y2 - y1);
				lastDistance = (float) Math.sqrt(dx * dx + dy * dy);

				// Relies on the baseline set at the second finger's touch down; only the first
				// selected sticker changes.
				float scaleDiff = lastDistance / initialDistance;
				float newScale = initialScale * scaleDiff;
				currentAngle = (float) Math.toDegrees(Math.atan2(dx, dy));

				float dAngle = initialAngle - currentAngle;
				for (Sticker sticker : items) {
					if (!sticker.selected) {
						continue;
					}

					if (newScale < 10 && newScale > .1f) {
						float newRotation = Math.round(initialRotation + dAngle);
						// apply whichever changed more: scale or rotation
						if (Math.abs((newScale - sticker.scale) * 2.0) > Math.abs(newRotation - sticker.rotation)) {
							sticker.setScale(newScale);
						} else {
							sticker.setRotation(newRotation % 360f);
						}
						break;
					}
				}

			} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				float x1 = event.getX(0);
				float x2 = event.getX(1);
				float y1 = event.getY(0);
				float y2 = event.getY(1);
				float dx = (x2 - x1);
				float dy = (y2 - y1);
				lastDistance = (float) Math.sqrt(dx * dx + dy * dy);
				// Baseline for the two-finger gesture, taken from the first selected sticker.
				this.initialDistance = lastDistance;
				this.initialAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
				for (Sticker sticker : items) {
					if (!sticker.selected) {
						continue;
					}
					this.initialScale = sticker.scale;
					this.initialRotation = sticker.rotation;
					break;
				}
			}

		}
		// Redraws after every event and always returns true, so the view keeps getting the rest of
		// the gesture.
		invalidate();
		super.onTouchEvent(event);
		return true;
	}

	public void clearSelection() {
		Sticker s = getSelected();
		if (s != null) {
			s.selected = false;
		}
		invalidate();
	}

	/**
	 * Returns the first selected sticker in list order, or null.
	 */
	private Sticker getSelected() {
		for (Sticker ss : items)
			if (ss.selected) {
				return ss;
			}
		return null;
	}

	public void setMultiAdd(boolean b) {
		this.multiAdd = b;		
	}
}
