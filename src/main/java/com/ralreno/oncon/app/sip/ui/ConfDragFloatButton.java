/*
 * Floating, draggable badge that shows the elapsed time of the current call while the remote
 * username starts with "2*" or "3*", and hides itself otherwise. A call-state listener registered
 * with CallManager posts message 1002 to a handler, which checks the call again and restarts a
 * one-second FloatButtonTimerTask; message 1001 refreshes the duration text. Touches move the view
 * inside its parent, snap it to the nearer side on release and fade it after two seconds. A
 * release without movement opens the screen that matches the call. removeCallStateListener must be
 * called to drop the listener from the shared list.
 */
package com.ralreno.oncon.app.sip.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import unnamed.AbstractCallHelper;
import unnamed.BlockChecker;
import unnamed.CallManager;
import unnamed.FloatButtonTimerTask;

/**
 * << 可拖动的浮动按钮 >>
 */
public class ConfDragFloatButton extends LinearLayout {

	public ConfDragFloatButton(Context context) {
		super(context);
		initView();
	}

	public ConfDragFloatButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public ConfDragFloatButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}



	public Handler hideHandler = new Handler();
	/**
	 * Dims the badge after it settles; scheduleFade delays it by two seconds.
	 */
	public Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			setAlpha(0.3F);
		}
	};

	public int lastTouchX;
	public int lastTouchY;
	public int parentWidth;
	public int parentHeight;
	public boolean dragging;

	public ViewGroup parentView;

	/**
	 * Static and read once when the class loads, so MyApplication.instance must exist by then.
	 */
	public static int dragMargin = MyApplication.instance.getResources()
			.getDimensionPixelSize(R.dimen.dp10);

	public TextView durationView;

	public Timer durationTimer;
	public TimerTask durationTask;
	public CoreListenerStub callStateListener;

	/**
	 * Bound to the looper of the thread that builds the view; call-core callbacks post messages
	 * here instead of touching views directly.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					updateDuration();
					break;
				case 1002:
					startDurationTimer();
					break;
			}
		}
	};

	public final void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.app_sip_callstatus_dragfloatbtn, this);
		this.durationView = (TextView) findViewById(R.id.content);
		// Starts hidden until a matching call is found.
		hide();
		callStateListener = new CoreListenerStub() {
			@Override
			public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
				// Any state change checks the call again, whatever the new state.
				messageHandler.sendEmptyMessage(1002);
			}
		};
		// The shared list keeps this view reachable until removeCallStateListener runs.
		CallManager.coreListeners.add(callStateListener);
	}

	// 滑动的时候调用
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				setAlpha(0.9F);
				setPressed(true);
				dragging = false;
				// Stops parents such as scroll containers from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				lastTouchX = rawX;
				lastTouchY = rawY;
				// Parent size is captured at press time so that later moves clamp against it.
				if (getParent() != null) {
					parentView = (ViewGroup) getParent();
					parentHeight = parentView.getHeight();
					parentWidth = parentView.getWidth();
				}
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				// The sizes are ints, so this stops dragging while the parent has no size yet (0).
				if (parentHeight <= 0.2 || parentWidth <= 0.2) {
					dragging = false;
					break;
				}
				dragging = true;
				setAlpha(0.9F);
				int dx = rawX - lastTouchX;
				int dy = rawY - lastTouchY;
				int distance = (int) Math.sqrt((dx * dx) + (dy * dy));
				if (distance == 0) {
					dragging = false;
					break;
				}
				float x = getX() + dx;
				float y = getY() + dy;
				// Clamp inside the parent: parentWidth 1080, width 100 and x 1050 give 980; a
				// negative x gives 0.
				x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
				y = y < 0 ? 0 : y + getHeight() > parentHeight ? parentHeight - getHeight() : y;
				setX(x);
				setY(y);
				lastTouchX = rawX;
				lastTouchY = rawY;

				Log.debug("aa", "isDrag=" + dragging + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth);
			}
			break;
			case MotionEvent.ACTION_UP: {
				// Already flush with a side after a tap, so there is no snap, only the fade.
				if (isAtEdge()) {
					scheduleFade();
				}
				else {
					setPressed(false);
					// Snap to the side under the finger: parentWidth 1080, width 100, margin 30
					// and x 700 move the view by 250 so it ends at 950.
					if (rawX >= parentWidth / 2) {
						ViewPropertyAnimator animator = animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(parentWidth - getWidth() - getX() - dragMargin);
						animator.start();
						scheduleFade();
					}
					else {
						// Left side: animate x straight to the margin.
						ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), dragMargin);
						animator.setInterpolator(new DecelerateInterpolator());
						animator.setDuration(500);
						animator.start();
						scheduleFade();
					}
				}

				// Counts as a tap when the last move, if any, did not shift the view.
				if (!dragging) {
					try {
						if (CallManager.getCore() == null) {
							hide();
						}
						else {
							Call call = CallManager.getCore().getCurrentCall();
							if (call == null) {
								hide();
							}
							else {
								String from = call.getRemoteAddress().getUsername();
								//跳转会议或者IM讲话界面
								if (from.startsWith("2*") || from.startsWith("3*")) {
									// Drop the two-character prefix and keep the text before the
									// next '*': "2*8001*9" gives peer "8001"; a '*' at index 0 is
									// not split off.
									final String target = from.substring(2);
									String peer = target.indexOf("*") > 0 ? target.substring(0, target.indexOf("*")) : target;
									new BlockChecker(getContext()).startCall("", peer, AbstractCallHelper.CallMode.VIDEO);
								}
								else if (from.startsWith("1*")) {
									Intent intent = new Intent(getContext(), IMIntercomActivity.class);
									getContext().startActivity(intent);
								}
								else {
									Intent intent = new Intent(getContext(), IncallActivity.class);
									intent.putExtra("VideoEnabled", false);
									// NEW_TASK lets the start work even when the view's context is
									// not an activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getContext().startActivity(intent);
								}
							}
						}

					}
					catch (Throwable e) {
						Log.exception(e);
					}

				}


			}
			break;
		}
		// Away from an edge the event is always consumed; at an edge the base class also handles
		// it.
		if (!isAtEdge()) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	public final boolean isAtEdge() {
		if (!dragging) {
			// Only when not dragging: true at x 0 or at the right limit, parentWidth minus width.
			return getX() == 0 || getX() == parentWidth - getWidth();
		}
		return false;
	}

	public final void scheduleFade() {
		// Removing first restarts the two-second countdown instead of queuing a second fade.
		hideHandler.removeCallbacks(fadeRunnable);
		hideHandler.postDelayed(fadeRunnable, 2 * 1000);
	}

	public void removeCallStateListener() {
		if (callStateListener != null) {
			CallManager.coreListeners.remove(callStateListener);
		}
	}

	public final void startDurationTimer() {
		try {
			if (CallManager.getCore() == null) {
				hide();
				return;
			}
			Call call = CallManager.getCore().getCurrentCall();
			// Shown only while media is flowing (StreamsRunning).
			if (call == null || call.getState() != Call.State.StreamsRunning) {
				hide();
				return;
			}
			String from = call.getRemoteAddress().getUsername();
			if (!from.startsWith("2*") && !from.startsWith("3*")) {
				hide();
				return;
			}
			setVisibility(VISIBLE);
			updateDuration();
			// Cancels any earlier timer so only one ticks at a time.
			stopTimers();

			durationTimer = new Timer(false);
			durationTask = new FloatButtonTimerTask(this);
			// The first run is immediate, then one every 1000 ms, on a non-daemon timer thread.
			durationTimer.schedule(durationTask, 0, 1000);
		}
		catch (Throwable e) {
			Log.exception(e);
		}
	}

	public final void updateDuration() {
		try {
			if (CallManager.getCore() == null) {
				hide();
				return;
			}
			Call call = CallManager.getCore().getCurrentCall();
			if (call == null || call.getState() != Call.State.StreamsRunning) {
				hide();
				return;
			}
			String from = call.getRemoteAddress().getUsername();
			if (!from.startsWith("2*") && !from.startsWith("3*")) {
				hide();
				return;
			}
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			// GMT makes the millisecond count format as a plain duration: 125 s gives "00:02:05",
			// trimmed to "02:05"; HH wraps after 24 hours.
			format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
			String time = format.format(call.getDuration() * 1000);
			if (time.startsWith("00:")) {
				time = time.substring(3);
			}
			durationView.setText(time);
		}
		catch (Throwable e) {
			Log.exception(e);
		}
	}

	public final void stopTimers() {
		if (durationTimer != null) {
			durationTimer.cancel();
		}
		if (durationTask != null) {
			durationTask.cancel();
		}
	}

	/**
	 * Also cancels the timers, so no ticks run while the badge is hidden.
	 */
	public final void hide() {
		setVisibility(View.GONE);

		if (durationTimer != null) {
			durationTimer.cancel();
		}
		if (durationTask != null) {
			durationTask.cancel();
		}
	}
}
