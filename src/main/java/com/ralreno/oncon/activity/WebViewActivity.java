/*
 * Hosts a web page in MyWebView and connects it to native features. setValues reads the launch
 * Intent's extras into the public fields, sets up the title bar, fills URL placeholders with the
 * member's enterid from the local member store, and loads the page. It runs in onCreate and again
 * whenever the application listener calls onDismiss. Photo and location results come back through
 * onActivityResult and go as JSON to the static listeners, and every other result goes to the web
 * view's upload handling. Accelerometer readings feed updateOrientation, which requests one of
 * four screen orientations.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ImageItem;
import unnamed.LocationResultListener;
import unnamed.Listener;
import unnamed.WebViewSensorListener;
import unnamed.SelectedImages;
import unnamed.ShareMenuController;
import unnamed.ShareDialog;
import unnamed.ShareMenuListener;
import unnamed.WebViewLauncher;

/**
 * onCreate registers this activity as a Listener with MyApplication. onShow and onDismiss only
 * post messages, so their work runs on the handler's looper.
 */
public class WebViewActivity extends BaseActivity implements Listener {
	/**
	 * These fields start empty and setValues fills them. Before the share dialog opens, onClick
	 * replaces an empty title or shareContent with the default share text.
	 */
	public String title = "", shareContent = "", shareIcon = "", manageEnterCode = "";
	public String url = "";
	public String transactKey = "";
	public String hideTitle = "";
	public MyWebView webView;
	public TitleView titleView;
	public ShareDialog shareDialog = null;
	public String nextActivity;
	/**
	 * The handler is created during field initialisation, so it binds to the looper of the thread
	 * that builds the activity. It holds the activity only weakly.
	 */
	public ActivityHandler handler = new ActivityHandler(this);
	/**
	 * This field is static, so the most recently set listener receives photo results for every
	 * instance of this activity.
	 */
	public static PhotoResultListener photoListener;
	public static LocationResultListener locationListener;
	public LinearLayout topLayout;

	@Override
	public void onShow() {
		// Message 1001 makes the handler delete the WebView databases and clear the web view's
		// history and cache.
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void onDismiss() {
		// Message 1002 re-reads the Intent and reloads the page through refreshValues, then ends
		// any pull-to-refresh animation.
		handler.sendEmptyMessage(1002);
	}

	public class ActivityHandler extends Handler {
		public WeakReference<WebViewActivity> activityRef;

		public ActivityHandler(WebViewActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebViewActivity activity = activityRef.get();
			switch (msg.what) {
				// Any failure while clearing, such as a missing web view, is swallowed so the
				// handler keeps running.
				case 1001:
					try {
						//清除历史记录和缓存
						activity.deleteDatabase("webview.db");
						activity.deleteDatabase("webviewCache.db");
						activity.webView.webView.clearHistory();
						activity.webView.webView.clearCache(true);
					} catch (Throwable throwable) {
					}
					break;
				case 1002:
					// This runs setValues again, which re-reads currUrl or url from the Intent. A
					// refresh therefore restarts from the launch URL with its placeholders
					// replaced anew.
					refreshValues(activity);
					if (activity.webView != null && activity.webView.pullRefreshView != null) {
						activity.webView.pullRefreshView
								.onRefreshComplete();
					}
					break;
				// Message 1003 reloads the current page without re-reading the Intent.
				case 1003:
					if (activity.webView != null) {
						activity.webView.webView.reload();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 10003 with an OK result shows the image share dialog for the bitmap path
		// returned in BackgroundBitmapPath.
		if (RESULT_OK == resultCode && 10003 == requestCode) {
			ShareMenuController.getInstance(this).showLastItem = false;
			ShareMenuController.getInstance(this).showImageShareDialog(findViewById(R.id.topLayout), intent.getStringExtra("BackgroundBitmapPath"));
			ShareMenuController.getInstance(this).showPopup();
		} else if (resultCode == RESULT_OK && requestCode == 10089) {// 打开相册回调：将图片base64返回给js页面
			List<ImageItem> imageItems = SelectedImages.images;
			JSONObject result = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try {
				// status is "1" when at least one image is selected and "0" otherwise. images is
				// put in both cases and stays empty for "0".
				if (imageItems != null && imageItems.size() > 0) {
					result.put("status", "1");
					for (int i = 0; i < imageItems.size(); i++) {
						JSONObject jsonObject = new JSONObject();
						String imagePath = imageItems.get(i).imagePath;
						String s = null;
						if (!TextUtils.isEmpty(imagePath)) {
							FileInputStream fis = null;
							try {
								fis = new FileInputStream(imagePath);
								// The whole file is read in one call sized by available(). If
								// opening or reading throws, s stays null, and putting null leaves
								// that entry without an image key.
								byte[] buffer = new byte[fis.available()];
								fis.read(buffer);
								s = Base64.encodeToString(buffer, Base64.NO_WRAP);
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								if (fis != null) {
									try {
										fis.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
						jsonObject.put("image", s);
						// The type is what follows the path's last dot, for example
						// "/sdcard/a.jpeg" gives "jpeg".
						jsonObject.put("imageType", imagePath != null ? imagePath.substring(imagePath.lastIndexOf('.') + 1, imagePath.length()) : "");// 截取图片类型
						jsonArray.put(jsonObject);
					}
				} else {
					result.put("status", "0");
				}
				result.put("images", jsonArray);
			} catch (JSONException e) {
				com.ralreno.core.util.Log.d("", e.toString());
			}
			// If no listener is set, the built result is dropped.
			if (photoListener != null) {
				photoListener.photoResult(result);
			}
		} else if (resultCode == RESULT_OK && requestCode == 10090) {
			// A missing longitude or latitude becomes an empty string, but a null locAddrStr makes
			// put leave that key out.
			String longitude = "", latitude = "", locAddrStr = "";
			try {
				longitude = intent.getStringExtra("longitude");
				longitude = longitude == null ? "" : longitude;
				latitude = intent.getStringExtra("latitude");
				latitude = latitude == null ? "" : latitude;
				locAddrStr = intent.getStringExtra("locAddrStr");
				JSONObject result = new JSONObject();
				result.put("longitude", longitude);
				result.put("latitude", latitude);
				result.put("locAddrStr", locAddrStr);
				if (locationListener != null) {
					locationListener.onLocationJsResult(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// Every other outcome goes to the web view's upload handling, including non-OK results
			// for the three request codes above.
			webView.onUploadResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back order: a fullscreen video first, then WebView history, and only then leaves the
		// screen.
		if (webView.chromeClient.customViewShowing) {
			webView.chromeClient.onHideCustomView();
			return;
		} else if (webView.canGoBack()) {
			webView.goBack(false);
			return;
		}
		// When a nextActivity extra was given, that screen is opened before this one finishes,
		// carrying the extras copied by copyLaunchExtras.
		if (!TextUtils.isEmpty(nextActivity)) {
			try {
				if (nextActivity.equals("main_activity")) {
					Intent newIntent = AppHelper.getMainActivityIntent(this);
					copyLaunchExtras(newIntent);
					startActivity(newIntent);
				} else {
					// Class.forName must resolve the name, or the catch below skips the launch.
					// For any class other than the gesture lock screen, the intent actually
					// started comes from AppHelper.newClassIntent.
					Intent newIntent = new Intent(this, Class.forName(nextActivity));
					if (nextActivity.equals("com.ralreno.oncon.activity.GestureLockSetActivity")) {
						// Only the gesture lock setup screen receives first=true.
						newIntent.putExtra("first", true);
						copyLaunchExtras(newIntent);
						startActivity(newIntent);
					} else {
						newIntent = AppHelper.newClassIntent(this);
						copyLaunchExtras(newIntent);
						startActivity(newIntent);
					}
				}
			} catch (Exception e) {
			}
			try {
				finish();
			} catch (Exception e) {
			}
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			onBackPressed();
		}else if (id == R.id.common_title_TV_left2) {
			finish();
		}else if (id == R.id.common_title_TV_right) {
			// A home page set by the page takes priority over the default share menu.
			if (webView.hasHomePage()) {
				webView.loadHomePage();
			} else {
				if (shareDialog == null) {
					shareDialog = new ShareDialog(this);
				}
				// The bar's current text is read at click time, so any change made to it after
				// launch is what gets shared.
				title = titleView.getCenterValue();
				if (TextUtils.isEmpty(title)) {
					title = getString(R.string.extra_share_deafult_text);
				}
				if (TextUtils.isEmpty(shareContent)) {
					shareContent = getString(R.string.extra_share_deafult_text);
				}
				shareDialog.setShareHandler(new ShareMenuListener(WebViewActivity.this));
				shareDialog.show(topLayout);
			}
		} else if (id == R.id.common_title_TV_right2) {
			// Nothing happens when no help URL is known.
			if (webView.hasHelpUrl()) {
				webView.loadHelpPage();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Registering under the key LISTENER_WEBVIEW lets onShow and onDismiss be called on this
		// activity from outside.
		MyApplication.instance.addListener("LISTENER_WEBVIEW", this);
		if(!AppConstants.supportLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		webView = findViewById(R.id.webview);
		titleView = findViewById(R.id.title);
		webView.setTitleV(titleView);
		// Pull-to-refresh is enabled only in ALL_PAGE_REFRESH mode and disabled in every other
		// mode.
		if(AppConstants.webRefreshMode == AppConstants.RefreshMode.ALL_PAGE_REFRESH){
			webView.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			webView.pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		topLayout = findViewById(R.id.topLayout);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// setValues uses webView and titleView, so it must run after the findViewById calls above.
		setValues();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The accelerometer listener is registered here and again in onResume, and removed in
		// onPause.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new WebViewSensorListener(this);
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public static void refreshValues(WebViewActivity activity) {
		// The handler uses this static entry so that setValues runs on the weakly held activity.
		activity.setValues();
	}

	@Override
	public void onDestroy() {
		// Any failure during teardown is swallowed.
		try {
			super.onDestroy();
			// Resetting the static ShareMenuController instance drops its reference from this
			// activity's session.
			ShareMenuController.instance = null;
			topLayout.removeAllViews();
			webView.clearData();
		} catch (Throwable throwable) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public final void setValues() {
		try {
			// Each extra falls back to an empty string when it is absent.
			if (getIntent().hasExtra("nextActivity")) {
				nextActivity = getIntent().getStringExtra("nextActivity");
			} else {
				nextActivity = "";
			}
			if (getIntent().hasExtra("title")) {
				title = getIntent().getStringExtra("title");
			} else {
				title = "";
			}
			shareContent = getIntent().hasExtra("share_content") ?
					getIntent().getStringExtra("share_content") : "";
			shareIcon = getIntent().hasExtra("share_icon") ?
					getIntent().getStringExtra("share_icon") : "";
			manageEnterCode = getIntent().hasExtra("manageentercode") ? getIntent().getStringExtra("manageentercode") : "";
			titleView.setTitle(title);
			webView.setAppid(getIntent().hasExtra("app_id") ? getIntent().getStringExtra("app_id") : "");
			if (null != getIntent().getExtras()) {
				titleView.setRightImg(R.drawable.ic_scan);
			}
			titleView.setRightImgVisible(false);
			// currUrl takes priority over url. With neither, url is empty before placeholder
			// replacement.
			if (getIntent().hasExtra("currUrl")) {
				url = getIntent().getStringExtra("currUrl");
			} else if (getIntent().hasExtra("url")) {
				url = getIntent().getStringExtra("url");
			} else {
				url = "";
			}
			transactKey = getIntent().hasExtra("transact_key") ? getIntent().getStringExtra("transact_key") : "";
			hideTitle = getIntent().hasExtra("hideTitle") ? getIntent().getStringExtra("hideTitle") : "";
			//控制顶部文本是否显示
			if (!AppConstants.showWebTitle) {
				if (!TextUtils.isEmpty(hideTitle) && hideTitle.equals("1")) {
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			} else {
				if (!TextUtils.isEmpty(hideTitle) && hideTitle.equals("0")) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
				}
			}

			// A URL matching the configured noTitleUrl hides the bar whatever hideTitle says. An
			// empty noTitleUrl never matches.
			if (TextUtils.equals(url, AppConstants.noTitleUrl)
					&& !TextUtils.isEmpty(
							AppConstants.noTitleUrl)) {
				titleView.setVisibility(View.GONE);
			}

			String enterCode = MyApplication.instance.prefHelper.getEnterCode();
			enterCode = enterCode == null ? "" : enterCode;
			String userName = AccountData.getInstance().getUsername();
			MemberHelper memberHelper = new MemberHelper(userName);
			// The member is looked up by the stored enter code and the account's bound phone
			// number. Its enterid fills the URL placeholders, or an empty string is used when no
			// member is found.
			MemberData memberData = memberHelper.findMem(enterCode, AccountData.getInstance().getBindphonenumber());
			if (null != memberData) {// 同步到本地通讯录的用户
				url = WebViewLauncher.replacePlaceholders(url, transactKey, this, manageEnterCode, memberData.enterid);
				WebViewLauncher.loadUrlWithCookies(webView, url);
			}else{
				url = WebViewLauncher.replacePlaceholders(url, transactKey, this, manageEnterCode, "");
				WebViewLauncher.loadUrlWithCookies(webView, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPhotoListener(PhotoResultListener listener) {
		photoListener = listener;
	}

	public interface PhotoResultListener {
		void photoResult(JSONObject result);
	}

	public static void setLocationListener(LocationResultListener listener) {
		locationListener = listener;
	}

	public void showMenu(String title, String postmsgid, String webUrl, String url, String smsCont) {
		// showLastItem is turned off before the dialog is built, as in the 10003 result path.
		ShareMenuController.getInstance(this).showLastItem = false;
		ShareMenuController.getInstance(this).showShareDialog(findViewById(R.id.topLayout), "", title,
				postmsgid, webUrl, url, "",
				smsCont, false, 18);
		ShareMenuController.getInstance(this).showPopup();
	}

	public final void copyLaunchExtras(Intent newIntent) {
		// Only menu_tag, encryptInfo and video_conf_roomid are forwarded, and each only when
		// present.
		if (getIntent().hasExtra("menu_tag")) {
			newIntent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
		}
		if(getIntent().hasExtra("encryptInfo")){
			newIntent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
		}
		if (getIntent().hasExtra("video_conf_roomid")) {
			newIntent.putExtra("video_conf_roomid", getIntent().getStringExtra("video_conf_roomid"));
		}
	}

	/**
	 * orientation starts at 1, the value of ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. Afterwards
	 * it holds the last requested orientation constant.
	 */
	public int orientation = 1;
	public float accelX;
	public float accelY;
	public float accelZ;
	public SensorEventListener sensorListener;
	public SensorManager sensorManager;
	public Sensor sensor;
	/**
	 * This field is static, so the 2000 ms throttle in orientationRunnable spans all instances.
	 */
	public static long lastRotateTime = 0L;

	/**
	 * 屏幕横竖屏切换处理
	 *
	 * @param x
	 * @param y
	 * @param z
	 */
	public void updateOrientation(float x, float y, float z) {
		int curOrientation = orientation;
		int newOrientation = -1;
		// Check the two horizontal axes in turn and determine if the force is
		// parallel to
		// either of them.
		if ((x * x + y * y) * 4 >= z * z) {
			float angle = (float) Math.atan2(-y, x);
			// 57.29578 converts radians to degrees, and 90 minus the angle, wrapped into 0..359,
			// gives the rotation. For example, x=9.8, y=0 gives 0, so 90 and landscape. x=0, y=9.8
			// gives -90, so 180 and reverse portrait.
			int roundAngle = Math.round(angle * 57.29578F);
			roundAngle = 90 - roundAngle;
			while (roundAngle >= 360) {
				roundAngle -= 360;
			}
			while (roundAngle < 0) {
				roundAngle += 360;
			}

			newOrientation = roundAngle;
		}

		// The exact boundary angles 45, 135, 225 and 315 fall to the portrait branch, as do angles
		// from 0 to 45 and above 315.
		if (newOrientation > 45 && newOrientation < 135) {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;// 横屏
		} else if (newOrientation > 135 && newOrientation < 225) {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;// 竖屏反向
		} else if (newOrientation > 225 && newOrientation < 315) {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;// 横屏反向
		} else {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 默认是竖屏
		}

		// The orientation is requested only when it changes, and the time of the change is
		// recorded for the throttle.
		if (newOrientation != curOrientation) {
			setRequestedOrientation(newOrientation);
			orientation = newOrientation;
			lastRotateTime = System.currentTimeMillis();
		}
	}

	public Handler delayHandler = new Handler();
	public Runnable orientationRunnable = new Runnable() {

		@Override
		public void run() {
			// The latest stored readings are applied only if at least 2000 ms have passed since
			// the last rotation.
			if ((System.currentTimeMillis() - lastRotateTime) >= 2000) {
				updateOrientation(accelX, accelY, accelZ);
			}
		}
	};
}
