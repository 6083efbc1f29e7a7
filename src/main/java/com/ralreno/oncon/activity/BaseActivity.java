package com.ralreno.oncon.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.umeng.socialize.UMShareAPI;

/**
 * Activity基类 of the plain screens. Receivers, progress dialog, toasts, status bar, gesture lock
 * and the exit broadcast come from FragmentBaseActivity; this adds what the screens call besides.
 */
public class BaseActivity extends FragmentBaseActivity implements
        OnNotiReceiver.NotiListener {

    /**
     * Static: screens that start an oauth through it (login, share) use the one set by the last
     * onCreate.
     */
    public static UMShareAPI mShareAPI;

    /**
     * Set before setContentView: full screen without status bar, and also without navigation bar.
     */
    public boolean isHideStatusBar = false;
    public boolean isHideNavBar = false;

    /** The loading row that addFooter puts under a list. */
    public View footerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    public void setStatusBar() {
        if (!isHideStatusBar) {
            super.setStatusBar();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (isHideNavBar) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Steps of the screens that build themselves in order: initController, initContentView,
     * initViews, setValues, setListeners. Each screen calls those it overrides.
     */
    public void initController() {
    }

    public void initContentView() {
    }

    public void initContentView(int layoutId) {
        setContentView(layoutId);
    }

    public void initViews() {
    }

    public void setValues() {
    }

    public void setListeners() {
    }

    @Override
    public void finishNoti(String className) {
    }

    public static String getLang() {
        return BaseFragment.getLang();
    }

    /**
     * Shows the wait dialog, not cancelable by the user, until stopPro. The id names the layout
     * the request was started from.
     */
    public void startPro(int layoutId) {
        showProgressDialog(R.string.wait, false);
    }

    public void stopPro(long everyTime) {
        hideProgressDialog();
    }

    public void addFooter(ListView listView) {
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.widget_load_more_footer, null);
        }
        listView.addFooterView(footerView);
    }

    public void removeFooter(ListView listView) {
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

    public void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks for the location permission when it is missing; the screen locates on its own path
     * once it has it.
     */
    public void requestLocPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }
}
