/*
 * Tracks single-pointer drags and flings on an image. A down event starts a velocity tracker and
 * records the touch point. Move events pan the PhotoAttacher's supplementary matrix once movement
 * passes the touch slop. An up event turns a fast enough release into a fling posted to the image
 * view. The attacher field must hold a PhotoAttacher before any drag, because it is cast on each
 * drag move and fling. Touch positions are read through getActiveX and getActiveY, and the tracker
 * is recycled on up or cancel.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ralreno.core.util.Log;

public class CupcakeGestureDetector {
    /**
     * Position of the last processed touch. It moves only once dragging has begun, so before then
     * dx and dy measure the total distance from the down point.
     */
    public float mLastTouchX;
    public float mLastTouchY;
    /**
     * Fling threshold in pixels per second from ViewConfiguration, compared on release with the
     * larger velocity component.
     */
    public final float mMinimumVelocity;
    /**
     * Distance in pixels a touch must travel from the down point before it counts as a drag.
     */
    public final double mTouchSlop;
    public VelocityTracker mVelocityTracker;
    /**
     * Becomes true once the slop is passed and stays true until the next down event resets it.
     */
    public boolean mIsDragging;
    public ImageAttacher attacher;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public float getActiveX(MotionEvent ev) {
        throw null;
    }

    public float getActiveY(MotionEvent ev) {
        throw null;
    }

    public boolean isScaleInProgress() {
        throw null;
    }

    public boolean onTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh tracker for each gesture; it is released again on up or cancel.
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                } else {
                    Log.log("CupcakeGestureDetector", "Velocity tracker is null");
                }

                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                // Reset so that every new gesture has to pass the slop again.
                mIsDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                // Euclidean distance from the anchor: dx=6 and dy=8 give 10, which counts as a
                // drag when the slop is 10 or less.
                if (!mIsDragging) {
                    // calculate the progress made
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }

                if (mIsDragging) {
                    PhotoAttacher photoattacher=(PhotoAttacher)attacher;
                    // Panning is skipped while a scale gesture is in progress, so a pinch does not
                    // also translate the image. The anchor and tracker below still update.
                    if(!photoattacher.scaleDetector.isScaling()){
                        /* start of detect single touch drag event(scroll/drag)*/
                        final ImageView imageView = photoattacher.getImageView();
                        photoattacher.suppMatrix.postTranslate(dx, dy);
                        photoattacher.applyMatrix();
                        ViewParent parent = imageView.getParent();
                        // Let the parent intercept when the image is already at the edge being dragged toward
                        if(photoattacher.allowParentIntercept && !photoattacher.scaleDetector.isScaling()) {
                            // The parent may take over when scrollEdge is 2, when it is 0 and the
                            // finger moved right by at least one pixel, or when it is 1 and moved
                            // left by at least one pixel.
                            if(null != parent && (photoattacher.scrollEdge == 2 ||
                                    photoattacher.scrollEdge == 0 && dx >= 1.0F ||
                                    photoattacher.scrollEdge == 1 && dx <= -1.0F)) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            // When parent interception is not allowed, or a scale is in progress,
                            // the parent is told not to intercept, so the image keeps the drag.
                            if(null != parent) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }

                    }

                    // The anchor advances only while dragging, so from here on dx and dy are
                    // per-event deltas.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Apart from the down event, only moves made after the drag starts reach the
                    // tracker, so the fling speed reflects the drag itself.
                    if (null != this.mVelocityTracker) {
                        this.mVelocityTracker.addMovement(ev);
                    }

                }


                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    if (null != this.mVelocityTracker) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);

                        // Compute velocity within the last 1000ms
                        mVelocityTracker.addMovement(ev);
                        // A units value of 1000 makes the velocities pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        // The fling test uses the faster axis: vX=-300 and vY=50 give 300, which
                        // flings when the minimum is 300 or less.
                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            PhotoAttacher photoattacher=(PhotoAttacher)this.attacher;
                            final ImageView imageView = photoattacher.getImageView();
                            // Each fling creates a new runnable and stores it on the attacher,
                            // replacing the previous one.
                            photoattacher.flingRunnable = photoattacher.new FlingRunnable(imageView.getContext());
                            PhotoAttacher.FlingRunnable flingRunnable = photoattacher.flingRunnable;
                            int viewWidth = photoattacher.getViewWidth(imageView);
                            int viewHeight = photoattacher.getViewHeight(imageView);
                            // The scroller works in scroll offsets, which are the negated position
                            // of the displayed rect, so the touch velocities are negated to match.
                            int velocityX = (int) -vX;
                            int velocityY = (int) -vY;
                            RectF rect = photoattacher.getDisplayRect();
                            if (rect != null) {
                                // The start offset is the negated left edge, e.g. an image drawn
                                // from left=-150 starts at 150.
                                int startX = Math.round(-rect.left);
                                float width = viewWidth;
                                int maxX;
                                int minX;
                                // With the view 400 wide and the image 1000 wide, x may range from
                                // 0 to 600. An image no wider than the view pins both bounds to
                                // startX, so there is no horizontal motion.
                                if (width < rect.width()) {
                                    maxX = Math.round(rect.width() - width);
                                    minX = 0;
                                } else {
                                    maxX = startX;
                                    minX = maxX;
                                }
                                int startY = Math.round(-rect.top);
                                float height = viewHeight;
                                int maxY;
                                int minY;
                                if (height < rect.height()) {
                                    maxY = Math.round(rect.height() - height);
                                    minY = 0;
                                } else {
                                    maxY = startY;
                                    minY = maxY;
                                }
                                // The runnable starts from the current offsets. When both axes are
                                // pinned, the scroller's fling is not started.
                                flingRunnable.currentX = startX;
                                flingRunnable.currentY = startY;
                                // Only fling when there is room to scroll
                                if (minX != maxX || minY != maxY) {
                                    flingRunnable.scroller.fling(startX, startY, velocityX, velocityY,
                                            minX, maxX, minY, maxY, 0, 0);
                                }
                            }
                            // The runnable is posted whenever the velocity passed the threshold,
                            // including when getDisplayRect returned null.
                            imageView.post(photoattacher.flingRunnable);
                        }
                    }
                }
                // The tracker is recycled on every up, drag or not, and nulled so that a later up
                // or cancel does not recycle it a second time.
                if (null != mVelocityTracker) {
                    // Recycle Velocity Tracker
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as handled, including actions not listed above.
        return true;
    }
}
