/*
 * Shows the remote video and local camera preview of a SIP call on two TextureViews, and turns
 * touch gestures into zoom commands on the current call. onAttach registers the fragment with its
 * host activity. onCreateView builds the views and puts the preview in a corner chosen by host
 * type. onResume builds the gesture detectors, and onStart hands both surfaces to the shared Core.
 * Double tap, pinch and scroll all update the shared zoomLevel and zoom center, and send them to
 * the current call only while it is established; onDestroy detaches the surfaces from the Core and
 * drops the detectors.
 */
package com.ralreno.oncon.app.sip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.VideoCallActivity;

import org.linphone.compatibility.Compatibility;
import org.linphone.compatibility.CompatibilityScaleGestureDetector;
import org.linphone.compatibility.CompatibilityScaleGestureListener;
import org.linphone.core.Core;
import org.linphone.utils.LinphoneUtils;

import unnamed.SipCallManager;

public class VideoCallFragment  extends Fragment implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, CompatibilityScaleGestureListener{

	public GestureDetector gestureDetector;
	/**
	 * Zoom factor sent to the call; 1 means no zoom, and onDoubleTap compares against that exact
	 * value to choose between zooming in and resetting.
	 */
	public float zoomLevel = 1;
	/**
	 * Zoom center as fractions of the frame, kept within 0 to 1 by onScroll; 0.5 is the middle.
	 */
	public float zoomCenterX = 0.5f, zoomCenterY = 0.5f;
	public TextureView videoSurface;
	public TextureView captureSurface;
	public CompatibilityScaleGestureDetector scaleDetector;
	public Core core;
	/**
	 * Preset placements for the preview surface, built in onCreateView from dimension resources:
	 * same size, pinned right, differing only in top or bottom edge and margin.
	 */
	public RelativeLayout.LayoutParams topRightParams,bottomRightParams;
	public Activity activity;
	public void switchCamera2(){
		SipCallManager.getInstance().switchCamera();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the touch listener and onResume can reach the host; onDestroy clears it.
		this.activity = activity;
		if(activity!=null) {
			if(activity instanceof VideoCallActivity){
				((VideoCallActivity)activity).setVideoFragment(this);
			}else if(activity instanceof IncallActivity){
				((IncallActivity)activity).setVideoFragment(this);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video, container, false);
		int w = getResources().getDimensionPixelSize(R.dimen.videocall_capture_width);
		int h = getResources().getDimensionPixelSize(R.dimen.videocall_capture_height);
		int tm = getResources().getDimensionPixelSize(R.dimen.videocall_capture_margintop);
		int bm = getResources().getDimensionPixelSize(R.dimen.videocall_capture_marginbottom);
		topRightParams = new RelativeLayout.LayoutParams(w, h);
		topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topRightParams.topMargin = tm;
		bottomRightParams = new RelativeLayout.LayoutParams(w, h);
		bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bottomRightParams.bottomMargin = bm;
		videoSurface = (TextureView) view.findViewById(R.id.videoSurface);
		captureSurface = (TextureView) view.findViewById(R.id.videoCaptureSurface);
		// Video call hosts get the preview bottom right and in-call hosts top right; any other
		// host keeps the layout's own params.
		if(getActivity() instanceof VideoCallActivity)
			captureSurface.setLayoutParams(bottomRightParams);
		else if(getActivity() instanceof IncallActivity){
			captureSurface.setLayoutParams(topRightParams);
		}
		videoSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The scale detector is fed first so a pinch updates zoom, then the gesture
				// detector, and the host menu is shown on every touch event; returning true
				// consumes the event so the rest of the gesture keeps arriving here.
				if(scaleDetector != null) {
					scaleDetector.onTouchEvent(event);
				}
				gestureDetector.onTouchEvent(event);
				if(activity!=null){
					if(activity instanceof VideoCallActivity)
						((VideoCallActivity)activity).showMenu();
					else if(activity instanceof IncallActivity)
						((IncallActivity)activity).showMenu();
				}
				return true;
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		activity = null;
		captureSurface = null;
		if (videoSurface != null) {
			videoSurface.setOnTouchListener(null);
			videoSurface = null;
		}

		// Clearing the window ids stops the Core from drawing into surfaces this fragment is
		// releasing.
		if (core != null) {
			core.setNativeVideoWindowId(null);
			core.setNativePreviewWindowId(null);
		}

		if (gestureDetector != null) {
			gestureDetector.setOnDoubleTapListener(null);
			gestureDetector = null;
		}

		if (scaleDetector != null) {
			scaleDetector.destroy();
			scaleDetector = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (LinphoneUtils.isCallEstablished(SipCallManager.getCore().getCurrentCall())) {
			if (zoomLevel == 1) {
				// Zooms in to the same maximum onScale allows, using integer 3/4 scaling of the
				// surface size; e.g. a 1080x1920 surface gives 1920/810 ≈ 2.37 against 1080/1440 =
				// 0.75, so 2.37.
				zoomLevel =   Math.max(((float)videoSurface.getHeight() / (videoSurface.getWidth() * 3/4)), ((float)videoSurface.getWidth() / (videoSurface.getHeight() * 3/4)));
			} else {
				zoomLevel = 1;
				zoomCenterY = zoomCenterX = 0.5f;
			}

			SipCallManager.getCore().getCurrentCall().zoom(zoomLevel, zoomCenterX, zoomCenterY);
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Detectors are rebuilt on each resume and use the saved host activity as context.
		gestureDetector = new GestureDetector(activity, this);
		scaleDetector = Compatibility.getScaleGestureDetector(activity, this);
	}

	@Override
	public boolean onScale(CompatibilityScaleGestureDetector detector) {

		if (!LinphoneUtils.isCallEstablished(SipCallManager.getCore().getCurrentCall())) {
			return false;
		}
		// Pinch multiplies the current zoom, which is then clamped between 0.1 and the double-tap
		// maximum; e.g. 2.0 times factor 1.5 = 3.0, clamped to 2.37 on a 1080x1920 surface.
		zoomLevel *= detector.getScaleFactor();
		float max = Math.max(((float)videoSurface.getHeight() / (videoSurface.getWidth() * 3/4)), ((float)videoSurface.getWidth() / (videoSurface.getHeight() * 3/4)));
		zoomLevel =  Math.max(0.1f, Math.min(zoomLevel, max));
		SipCallManager.getCore().getCurrentCall().zoom(zoomLevel, zoomCenterX, zoomCenterY);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
		if (LinphoneUtils.isCallEstablished(SipCallManager.getCore().getCurrentCall())) {
			if (zoomLevel > 1) {
				// x and y are GestureDetector scroll distances (previous minus current position),
				// so x > 0 means the finger moved left; each event moves the center by 0.01, and
				// only while zoomed in.
				if (x > 0 && zoomCenterX < 1) {
					zoomCenterX += 0.01;
				} else if (x < 0 && zoomCenterX > 0) {
					zoomCenterX -= 0.01;
				}

				if (y < 0 && zoomCenterY < 1) {
					zoomCenterY += 0.01;
				} else if (y > 0 && zoomCenterY > 0) {
					zoomCenterY -= 0.01;
				}

				// A 0.01 step can overshoot the edge, e.g. 0.995 + 0.01 = 1.005, so the center is
				// clamped back into 0..1.
				if (zoomCenterX > 1) {
					zoomCenterX = 1;
				}
				if (zoomCenterX < 0) {
					zoomCenterX = 0;
				}

				if (zoomCenterY > 1) {
					zoomCenterY = 1;
				}
				if (zoomCenterY < 0) {
					zoomCenterY = 0;
				}
				SipCallManager.getCore().getCurrentCall().zoom(zoomLevel, zoomCenterX, zoomCenterY);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Surfaces are bound here, after onCreateView created them; if the Core is null nothing is
		// bound and onDestroy skips the unbind.
		core = SipCallManager.getCore();
		if (core != null) {
			core.setNativeVideoWindowId(videoSurface);
			core.setNativePreviewWindowId(captureSurface);
		}
	}
}
