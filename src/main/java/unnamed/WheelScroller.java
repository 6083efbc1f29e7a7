/*
 * Turns touch drags and flings into pixel scroll deltas for a WheelView, passed to its
 * WheelView.ScrollingListener. A drag reports its movement directly. A fling or smoothScroll
 * starts the Scroller, and a Handler loop then reads the Scroller position and reports the change
 * since the last step. Message 0 keeps a fling running and then justifies the wheel. Justifying
 * snaps the leftover offset back through a scroll run under message 1, which ends the scroll and
 * resets the flags.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.ralreno.oncon.wheel.WheelView;

public class WheelScroller {
	public GestureDetector gestureDetector;
	/**
	 * Declared as the empty ScrollListener, but every use casts it to WheelView.ScrollingListener,
	 * so that type must be passed in.
	 */
	public ScrollListener listener;
	public Context context;
	public Scroller scroller;
	/**
	 * Last Scroller y position already reported, used to turn positions into deltas.
	 */
	public int lastScrollY;
	public float lastTouchY;
	/**
	 * True from the first reported movement until message 1 finishes the scroll, so the start
	 * notification is sent once per scroll.
	 */
	public boolean scrolling = false;

	public interface ScrollListener {
	}

	public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			WheelScroller.this.lastScrollY = 0;
			// The velocity is negated so the Scroller's falling y yields positive deltas:
			// velocityY 1000 drives y to, say, -30, and the handler reports 0 - (-30) = 30, the
			// same sign as a downward drag.
			WheelScroller.this.scroller.fling(0, WheelScroller.this.lastScrollY, 0,
					(int) -velocityY, 0, 0, -2147483647, 2147483647);

			schedule(0);
			return true;
		}
	};

	public final void startScrolling() {
		if (!this.scrolling) {
			this.scrolling = true;
			WheelView.ScrollingListener scroller = (WheelView.ScrollingListener) this.listener;
			WheelView.setScrolling(scroller.outer, true);
			scroller.outer.notifyScrollStarted();
		}

	}

	public WheelScroller(Context context, ScrollListener listener) {
		this.gestureDetector = new GestureDetector(context,
				this.gestureListener);
		this.gestureDetector.setIsLongpressEnabled(false);
		this.scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int distance;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastTouchY = event.getY();
			// A new touch stops any fling or snap in progress and drops pending steps, so the
			// finger takes over the wheel.
			this.scroller.forceFinished(true);
			this.scrollHandler.removeMessages(0);
			this.scrollHandler.removeMessages(1);
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags report the change since the previous move event, so the deltas add up to the
			// total finger travel.
			distance = (int) (event.getY() - this.lastTouchY);
			if (distance != 0) {
				startScrolling();
				((WheelView.ScrollingListener) this.listener).onScroll(distance);
				this.lastTouchY = event.getY();
			}
		}

		// On ACTION_UP the detector returns true only when onFling handled the gesture; otherwise
		// the wheel is justified straight away.
		if (!this.gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}

		return true;
	}

	public void smoothScroll(int velocity, int time) {
		this.scroller.forceFinished(true);
		this.lastScrollY = 0;
		if (time == 0) {
			// A time of 0 means the 400 ms default.
			time = 400;
		}

		// The Scroller runs from 0 to the given distance, and the handler reports lastScrollY - y,
		// so the deltas add up to minus that distance: justify's offset of 12 scrolls the wheel by
		// -12 back to rest.
		this.scroller.startScroll(0, 0, 0, velocity, time);
		schedule(0);
		startScrolling();
	}

	/**
	 * Removing both message kinds first keeps only one handler loop running at a time.
	 */
	public final void schedule(int msgId) {
		this.scrollHandler.removeMessages(0);
		this.scrollHandler.removeMessages(1);
		this.scrollHandler.sendEmptyMessage(msgId);
	}

	public final void justify() {
		WheelView.ScrollingListener scroller = (WheelView.ScrollingListener) this.listener;
		// An offset of one pixel or less is left alone; a larger one is animated back. Either way
		// message 1 replaces the pending message 0, so this snap ends the scroll when it
		// completes.
		if (Math.abs(scroller.outer.scrollingOffset) > 1) {
			scroller.outer.scroller.smoothScroll(scroller.outer.scrollingOffset, 0);
		}

		schedule(1);
	}

	public Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			WheelScroller.this.scroller.computeScrollOffset();
			int y = WheelScroller.this.scroller.getCurrY();
			int delta = WheelScroller.this.lastScrollY - y;
			WheelScroller.this.lastScrollY = y;
			if (delta != 0) {
				((WheelView.ScrollingListener) WheelScroller.this.listener)
						.onScroll(delta);
			}

			// Within one pixel of the target counts as arrived, so the loop ends without waiting
			// out the full duration.
			if (Math.abs(y - WheelScroller.this.scroller.getFinalY()) < 1) {
				WheelScroller.this.scroller.getFinalY();
				WheelScroller.this.scroller.forceFinished(true);
			}

			// message 0 keeps the scroll running and justifies at the end; 1 finishes the scroll
			if (WheelScroller.this.scroller.isFinished()) {
				if (msg.what != 0) {
					if (WheelScroller.this.scrolling) {
						WheelView.ScrollingListener scroller = (WheelView.ScrollingListener) WheelScroller.this.listener;
						if (scroller.outer.scrollingPerformed) {
							scroller.outer.notifyScrollFinished();
							scroller.outer.scrollingPerformed = false;
						}

						scroller.outer.scrollingOffset = 0;
						scroller.outer.invalidate();
						WheelScroller.this.scrolling = false;
					}
				} else {
					WheelScroller.this.justify();
				}

			} else {
				// Not finished yet: post the same message kind again to take the next step.
				WheelScroller.this.scrollHandler.sendEmptyMessage(msg.what);
			}
		}
	};

}
