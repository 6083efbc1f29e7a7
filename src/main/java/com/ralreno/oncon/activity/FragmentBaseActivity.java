/*
 * Base screen for the app's fragment activities. onCreate registers broadcast receivers, creates
 * the progress and share dialogs, and registers the screen with the application's appController;
 * onDestroy undoes each of these. setContentView requests no title and applies the status bar
 * style before the layout goes in, and attachBaseContext swaps the context according to the
 * language mode. A "com.exit.app" broadcast sets the static isExiting flag and finishes every
 * screen still listening; each onDestroy that runs while the flag is set starts a thread that
 * releases the controller and exits the process. onResume and onPause pair the analytics calls and
 * screenshot listening.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.feng.skin.manager.base.BaseFragmentActivity;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.data.IMConnErrReceiver;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.update.UpdateServiceReceiver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import unnamed.ApiResult;
import unnamed.PushHelper;
import unnamed.AppHelper;
import unnamed.NormalProgressDialog;
import unnamed.LanguageConfig;
import unnamed.AppConstants;
import unnamed.StatusBarUtil;
import unnamed.ScreenShotMonitor;

/**
 * Activity基类
 */
public class FragmentBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Created in initReceiver for the APPUPDATE action and unregistered in onDestroy when not
     * null.
     */
    public UpdateServiceReceiver _UpdateServiceReceiver = null;
    /** Each screen's own: the one on top asks for a new login when the account logs in elsewhere. */
    public IMConnErrReceiver imConnErrReceiver = null;
    /**
     * fullScreen reads this to add SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark status bar
     * icons; a subclass must change it before setContentView for it to take effect.
     */
    public boolean isLightMode = AppConstants.lightStatusBar;// 浅色状态栏模式
    /** Screens shown before login (loading, login) clear it to skip the gesture lock check. */
    public boolean isNeeded = true;

    // 提示框
    public NormalProgressDialog progressDialog;
    /**
     * Static, so shared by all screens; the first onCreate that finds either value zero fills both
     * from the default display, and later screens keep those values without refreshing them.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static and never reset in this class, so once an exit starts, every later onDestroy also
     * takes the exit path.
     */
    public static boolean isExiting = false; // 是否正在退出
    /**
     * Shown and closed only by the authListener callbacks, through SocializeUtils.
     */
    public ProgressDialog dialog; // 分享进度框

    /**
     * Draws content under a transparent status bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
     * for setStatusBarColor to have any effect.
     */
    private void fullScreen(Activity activity) {
        @SuppressWarnings("deprecation")
        int uiOptions = isLightMode ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Marks each direct ViewGroup child of the content frame as fitting system windows, so it pads
     * itself below the bar that fullScreen draws over; children that are not ViewGroups are left
     * as they are.
     */
    public static void setRootView(Activity activity) {
        ViewGroup parent = (ViewGroup) activity
                .findViewById(android.R.id.content);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    /**
     * Left empty on purpose so subclasses can override it and call super; FriendActivity does
     * this.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void attachBaseContext(Context base) {
        // Only from API 24 is the context replaced; below that, the base context passes through
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.LANGUAGE_MODIFIABLE) {
                if (PushHelper.isFollowSystemLanguage(base)) {
                    String savedLanguage = PushHelper.getSavedLanguage(base);
                    String[] splits = PushHelper.splitUnderscore(savedLanguage);
                    // The value from getSavedLanguage is split on underscores, and its first two
                    // parts go to switchLanguage as language and region.
                    super.attachBaseContext(PushHelper.switchLanguage(base, splits[0], splits[1]));
                } else {
                    super.attachBaseContext(PushHelper.applyDefaultLanguage(base));
                }
            } else if (LanguageConfig.languageMode == LanguageConfig.LanguageMode.ENGLISH_ONLY) {
                // Gives {"en", "US"}, which takes the same switchLanguage path as a saved
                // language.
                String[] splits = "en_US".split("_");
                super.attachBaseContext(PushHelper.switchLanguage(base, splits[0], splits[1]));
            }
        } else {
            super.attachBaseContext(base);
        }
    }



    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and plays the reverse of the slide used in
        // startActivityForResult.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Does nothing when no dialog is showing; any exception from dismiss is only printed, so
     * callers on any path may call this freely.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receivers registered here are unregistered in onDestroy; the exit action finishes this
     * activity.
     */
    public void initReceiver() {
        // broadCastReceive receives this action and finishes the screen.
        IntentFilter filter = new IntentFilter(
                "com.exit.app");
        AppHelper.registerReceiverSafely(this, broadCastReceive,
                filter);

        _UpdateServiceReceiver = new UpdateServiceReceiver(this);
        IntentFilter filter_u = new IntentFilter();
        filter_u.addAction("com.ralreno.rhtx.action.APPUPDATE");
        AppHelper.registerReceiverSafely(this, _UpdateServiceReceiver, filter_u);

        // Uses the receiver's own register call, so onDestroy removes it with plain
        // unregisterReceiver rather than through AppHelper.
        imConnErrReceiver = IMConnErrReceiver.register(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Receivers are registered before the dialogs exist, so a receiver must not touch
        // progressDialog or dialog during onCreate.
        initReceiver();// 初始化接收者
        progressDialog = new NormalProgressDialog(this,
                R.style.NormalProgressDialog);
        // 分享进度框
        dialog = new ProgressDialog(this);
        // Paired with the unregister call in onDestroy; the exit thread later calls release on the
        // same controller.
        MyApplication.instance.appController.register(this);
        // For example, the first screen on a 1080x1920 display stores 1080 and 1920; every later
        // screen skips this block.
        if (screenWidth == 0 || screenHeight == 0) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is null-checked so a subclass that replaced or never created one does not
        // fail here.
        if (null != broadCastReceive) {
            AppHelper.unregisterReceiverSafely(this,
                    broadCastReceive);
        }
        if (null != _UpdateServiceReceiver) {
            AppHelper.unregisterReceiverSafely(this,
                    _UpdateServiceReceiver);
        }
        if (null != imConnErrReceiver) {
            unregisterReceiver(imConnErrReceiver);
        }

        MyApplication.instance.appController.unregister(this);

        // Release and process exit run on a new thread, off the main thread that is tearing this
        // screen down.
        if (isExiting) {
            new Thread() {
                @Override
                public void run() {
                    MyApplication.instance.appController.release();
                    AppHelper.exitProcess();
                }
            }.start();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM for a collection; nothing is freed explicitly here.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session spans exactly the time the
        // screen is in front.
        MobclickAgent.onPause(this);
        if (AppConstants.screenShotFeedback) {// 截屏功能
            ScreenShotMonitor.getInstance().stopListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // isNeeded is passed through, so screens that clear it skip the lock check on every
        // resume.
        AppHelper.checkGestureLock(this, isNeeded);
        if (AppConstants.screenShotFeedback) {// 截屏功能
            // The monitor is a shared singleton, so each resume replaces the listener with one
            // that opens its report screen from whichever activity is now in front; onPause stops
            // listening.
            ScreenShotMonitor.getInstance().listener = new ScreenShotMonitor.OnScreenShotListener() {

                @Override
                public void onScreenShot(String path) {
                    Intent intent = new Intent(FragmentBaseActivity.this,
                            ScreenShotmalFunctionActivity.class);
                    // The report screen reads the screenshot file path under the "path" extra key.
                    intent.putExtra("path", path);
                    startActivity(intent);
                }

            };
            ScreenShotMonitor.getInstance().startListening();
        }

    }

    /**
     * For SINA and TENCENT, deletes the stored authorization only when one exists; authListener
     * shows and closes the share dialog and reports each result.
     */
    public void removeWeiboAuthors() {
        if (UMShareAPI.get(FragmentBaseActivity.this)
                .isAuthorize(FragmentBaseActivity.this, SHARE_MEDIA.SINA))
            UMShareAPI.get(FragmentBaseActivity.this).deleteOauth(
                    FragmentBaseActivity.this, SHARE_MEDIA.SINA, authListener);
        if (UMShareAPI.get(FragmentBaseActivity.this).isAuthorize(
                FragmentBaseActivity.this, SHARE_MEDIA.TENCENT))
            UMShareAPI.get(FragmentBaseActivity.this).deleteOauth(
                    FragmentBaseActivity.this, SHARE_MEDIA.TENCENT, authListener);
    }

    /**
     * auth callback interface
     **/
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform
         *            平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Paired with safeCloseDialog in each of the three ending callbacks.
            SocializeUtils.safeShowDialog(dialog);
        }

        /**
         * @desc 授权成功的回调
         * @param platform
         *            平台名称
         * @param action
         *            行为序号
         * @param data
         *            用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action,
                Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(FragmentBaseActivity.this, R.string.success,
                    Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权失败的回调
         * @param platform
         *            平台名称
         * @param action
         *            行为序号
         * @param t
         *            错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            // The failure toast appends the throwable's message after the fail string and a colon.
            Toast.makeText(FragmentBaseActivity.this,
                    getString(R.string.fail) + ":" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权取消的回调
         * @param platform
         *            平台名称
         * @param action
         *            行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(FragmentBaseActivity.this, R.string.cancel,
                    Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        // A window feature can only be requested before content is added, so this must run before
        // super.setContentView; a screen that sets its content again (SpeakImageActivity on
        // resume) has the feature already.
        if (!this.getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setStatusBar();
        super.setContentView(layoutResID);
    }

    /**
     * In immersive mode the layout goes under a transparent bar; otherwise StatusBarUtil tints it
     * with status_color, passing 128.
     */
    public void setStatusBar() {
        if (AppConstants.immersiveStatusBar) {
            fullScreen(this);// 沉浸式状态栏
            FragmentBaseActivity.setRootView(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setTranslucentStatusBar(this,
                        getResources().getColor(R.color.status_color),
                        128);
            } else {
                StatusBarUtil.setTranslucentStatusBar(this,
                        getResources().getColor(R.color.status_color),
                        128);
            }
        }
    }

    /**
     * When the dialog is already showing, its message and cancelability are left unchanged; any
     * throwable is swallowed, so a failed show is silent.
     */
    public void showProgressDialog(int msgId, boolean isCancel) {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setCancelable(isCancel);
                progressDialog.messageView.setText(msgId);
                progressDialog.show();
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Slide in from the right here; finish slides the other way.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The toast is built on the application instance rather than this activity and is centred.
     */
    public void toastToMessage(int id) {
        PushHelper.makeGravityToast(MyApplication.instance,
        		getString(id), Gravity.CENTER, 0, 0, 0).show();
    }
    
    public void toastToMessageSquare(int id, int imgid) {
        PushHelper.makeSquareToast(MyApplication.instance,
        		id, imgid, Gravity.CENTER, 0, 0, 0).show();
    }

    public void toastToMessage(String msg) {
        PushHelper.makeGravityToast(MyApplication.instance,
        		msg, Gravity.CENTER, 0, 0, 0).show();
    }

    /** The outcome of an invite: "Invite" and "Success" when its status is "0", else "Invite" and "failed". */
    public void toastInviteResult(ApiResult result) {
        // A null status fails the equals check and counts as failure.
        toastToMessage(getString(R.string.invite)
                + getString("0".equals(result.status) ? R.string.success : R.string.fail));
    }

    public BroadcastReceiver broadCastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.exit.app"
                    .equals(action)) {
                // The static flag is set before finish, so this screen's own onDestroy already
                // takes the exit path.
                FragmentBaseActivity.isExiting = true;
                finish();// 退出
            }
        }
    };

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that constructs
     * the activity; message 2 shows arg1 as a string resource, and every other what value is
     * ignored.
     */
    public final Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 提示消息

                    toastToMessage(msg.arg1);

                    break;
                default:
                    break;
            }
        }

    };

}
