/*
 * Hosts one Weex page inside a WeexViewFragment. The page path is taken from the intent extra
 * "path", then "url", then the intent data URI. The activity switches between the page container
 * and a network error layout, using the initial check, the refresh button and network change
 * callbacks. Results from the image picker and the location picker come back through
 * onActivityResult and are turned into JSON for static listeners that bridge modules set
 * beforehand. The language context and status bar styling are applied before the layout is set.
 * onCreate registers with the app controller, the IM receiver and the network listener list, and
 * onDestroy removes all three.
 */
package com.ralreno.oncon.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.sip.util.NetworkChangeReceiver;
import com.ralreno.oncon.app.im.data.IMConnErrReceiver;
import com.ralreno.oncon.application.MyApplication;
import com.umeng.socialize.UMShareAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import unnamed.JsonArray;
import unnamed.ImageItem;
import unnamed.JsonObject;
import unnamed.LanguageConfig;
import unnamed.NetworkHelper;
import unnamed.PushHelper;
import unnamed.SelectedImages;
import unnamed.StatusBarUtil;
import unnamed.StringBuildUtils;
import unnamed.PinyinUtils;
import unnamed.WeexInstance;
import unnamed.WeexResultListener;
import unnamed.AppConstants;
import unnamed.ShareMenuController;

public class WeexViewActivity extends AppCompatActivity implements NetworkChangeReceiver.NetChangeListener {

    public WeexViewFragment weexViewFragment;
    public FrameLayout mContainer;
    public String path = "";
    public HashMap<String, Object> options = new HashMap<>();
    public WeexInstance mWXSDKInstance;

    public RelativeLayout mNetworkEmptyLayout, mNetworkErrorLayout;

    @Override
    public void attachBaseContext(Context newBase) {
        // The language is only swapped on API 24 and above; older versions get the base context
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //7.0以上 多语言适配
            if (LanguageConfig.languageMode == LanguageConfig.Mode.LANGUAGE_MODIFIABLE) {
                // If this returns true, the saved language string is split at the underscore into
                // language and country; otherwise the default language is applied.
                if (PushHelper.isFollowSystemLanguage(newBase)) {
                    //跟随系统
                    String tempresult = PushHelper.getSavedLanguage(newBase);
                    String[] temp = PushHelper.splitUnderscore(tempresult);
                    super.attachBaseContext(PushHelper.switchLanguage(newBase, temp[0], temp[1]));
                } else {
                    super.attachBaseContext(PushHelper.applyDefaultLanguage(newBase));
                }
            } else if (LanguageConfig.languageMode == LanguageConfig.Mode.ENGLISH_ONLY) {
                // English-only mode splits the fixed string "en_US" into "en" and "US" for
                // switchLanguage.
                String result = "en_US";
                //拆分
                String[] temp = result.split("_");
                super.attachBaseContext(PushHelper.switchLanguage(newBase, temp[0], temp[1]));
            }
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public boolean isNetWorkConnected() {
        // Converts the helper's network type code into a yes/no answer through isNetConnect.
        int networkTypeCode = NetworkHelper.getNetworkTypeCode(this);
        return isNetConnect(networkTypeCode);
    }

    /**
     * Only codes 0 and 1 count as connected; any other code, for example 2, returns false and
     * leads to the error layout.
     */
    private boolean isNetConnect(int netState) {
        if (netState == 1) {
            return true;
        } else
            return netState == 0;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share SDK first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Image pick: the chosen images are read from the static SelectedImages list, not from the
        // intent. status is "1" when at least one image exists and "0" otherwise, and "images" is
        // added in both cases, empty when nothing was picked.
        if (resultCode == Activity.RESULT_OK && requestCode == 10088) {
            List<ImageItem> imageItems = SelectedImages.selectedImages;
            JsonObject res = new JsonObject();
            JsonArray images = new JsonArray();
            if (imageItems != null && imageItems.size() > 0) {
                res.map.put("status", "1");
                for (int j = 0; j < imageItems.size(); j++) {
                    JsonObject image = new JsonObject();
                    String imagePath = imageItems.get(j).imagePath;
                    String b64 = imageToBase64(imagePath);
                    image.map.put("image", b64);
                    // The type is the text after the last dot: "/sdcard/a.jpg" gives "jpg". A path
                    // with no dot gives lastIndexOf -1, plus one is 0, so the whole path is used.
                    String subPath = imagePath != null ? imagePath.substring(imagePath.lastIndexOf('.') + 1, imagePath.length()) : "";
                    image.map.put("imageType", subPath);
                    images.list.add(image);
                }
            } else {
                res.map.put("status", "0");
            }

            res.map.put("images", images);
            onPhotoResultListener.photoResult(res);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10091) {
            // Location pick: longitude and latitude fall back to "" when missing, while locAddrStr
            // is stored as returned and may be null.
            String locLngStr = data.getStringExtra("longitude");
            locLngStr = locLngStr == null ? "" : locLngStr;
            String locLatStr = data.getStringExtra("latitude");
            locLatStr = locLatStr == null ? "" : locLatStr;
            String locAddrStr = data.getStringExtra("locAddrStr");
            JsonObject res = new JsonObject();
            res.map.put("longitude", locLngStr);
            res.map.put("latitude", locLatStr);
            res.map.put("locAddrStr", locAddrStr);
            locationWeexResultListener.result(res);
        }
    }

    /**
     * Returns null for a null or empty path and also when reading throws an IOException. NO_WRAP
     * keeps the Base64 text on a single line.
     */
    private String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            // The buffer is sized from available() and filled by a single read before being
            // encoded.
            result = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Static, so one listener is shared by every instance of this activity; each call to the
     * setter replaces the previous listener.
     */
    public static OnPhotoResultListener onPhotoResultListener;

    public static void setOnPhotoResultListener(OnPhotoResultListener onPhotoResultListener) {
        WeexViewActivity.onPhotoResultListener = onPhotoResultListener;
    }

    public interface OnPhotoResultListener {
        void photoResult(JsonObject json);
    }

    /**
     * Static like the photo listener; it receives the location JSON built in onActivityResult.
     */
    public static WeexResultListener locationWeexResultListener;

    public static void setLocationWeexResultListener(WeexResultListener weexResultListener) {
        locationWeexResultListener = weexResultListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /** Asks for a new login when the account logs in elsewhere while this page is on top. */
    public IMConnErrReceiver imConnErrReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the path check, so it also runs for pages that finish at
        // once.
        MyApplication.instance.appController.registerActivity(this);
        imConnErrReceiver = IMConnErrReceiver.register(this);
        setContentView(R.layout.activity_weex_view);
        // The sources are checked in a fixed order: the "path" extra wins over "url", which wins
        // over the data URI. If none is present, path keeps its "" default.
        if (getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
        } else if (getIntent().hasExtra("url")) {
            path = getIntent().getStringExtra("url");
        } else if (getIntent().getData() != null) {
            path = getIntent().getData().toString();
        }
        StringBuildUtils.startBuilder("WeexViewActivity===weex的传入的路径：").append(path).toString();
        // An empty path shows a toast and finishes before any fragment or view is set up.
        if (PinyinUtils.isEmpty(path)) {
            Toast.makeText(this, "网址解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The fragment gets the path through its arguments; the commit is queued, so the fragment
        // is not attached when commit() returns.
        weexViewFragment = WeexViewFragment.newInstance(path);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.weex_View_Container, weexViewFragment);
        mFragmentTransaction.commit();

        mContainer = findViewById(R.id.weex_View_Container);
        mNetworkEmptyLayout = findViewById(R.id.network_Empty_Layout);
        mNetworkErrorLayout = findViewById(R.id.network_Error_Layout);

        TextView open_Network_Setting = findViewById(R.id.open_Network_Setting);
        TextView refresh_Weex_Page = findViewById(R.id.refresh_Weex_Page);
        open_Network_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        refresh_Weex_Page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh only reloads when the network check passes; otherwise the error layout
                // stays in view.
                if (isNetWorkConnected() == true) {
                    reLoadMainLayout();
                    weexViewFragment.load();
                } else {
                    setNetworkErrorLayout();
                }
            }
        });
        // Adds this activity to the receiver's static list so onNetChange is called; onDestroy
        // removes it again.
        NetworkChangeReceiver.netChangeListeners.add(this);
        // The initial check only ever shows the error layout; a connected start needs no change
        // because the fragment is already loading.
        boolean node = isNetWorkConnected();
        if (node == false) {
            setNetworkErrorLayout();
        } else {
            Log.d("TAG", "调用了这个22222");
        }
    }

    /**
     * Hides both network layouts and shows the page container.
     */
    private void reLoadMainLayout() {
        mNetworkEmptyLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the page and shows only the error layout.
     */
    private void setNetworkErrorLayout() {
        mContainer.setVisibility(View.GONE);
        mNetworkEmptyLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.instance.appController.unregisterActivity(this);
        unregisterReceiver(imConnErrReceiver);
        // Clears the static ShareMenuController instance along with the other registrations made
        // in onCreate.
        ShareMenuController.instance = null;
        NetworkChangeReceiver.netChangeListeners.remove(this);
    }

    @Override
    public void onNetChange(int netStatue) {
        // Returns without action when any of the three views has not been bound yet.
        if (mNetworkEmptyLayout == null || mNetworkErrorLayout == null || mContainer == null) {
            return;
        }
        // Uses the same connected codes as isNetConnect: 0 or 1 shows the page and reloads it,
        // anything else shows the error layout.
        if (netStatue == 0 || netStatue == 1) {
            reLoadMainLayout();
            weexViewFragment.load();
        } else {
            setNetworkErrorLayout();
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // Android requires requestFeature to be called before content is added, so the no-title
        // flag and status bar styling come before super.setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setStatusBar();
        super.setContentView(layoutResID);
    }

    public void setStatusBar() {
        // Full-screen mode lays content under a transparent status bar; otherwise a translucent
        // bar in status_color is used, and both version branches make the same call.
        if (AppConstants.useFullScreen) {
            fullScreen(this);
            setRootView(this);
        } else {
            // 设置半透明
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                StatusBarUtil.setTranslucentStatusBar(this, getResources().getColor(R.color.status_color), 0x80);
            } else {
                StatusBarUtil.setTranslucentStatusBar(this, getResources().getColor(R.color.status_color), 0x80);
            }
        }
    }

    // 沉浸式状态栏处理
    private void fullScreen(Activity a) {
        // The layout flags let content extend under the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = a.getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Each direct ViewGroup child of the content frame gets fitsSystemWindows and clipToPadding,
     * so system-window padding keeps it clear of the bar while drawing stays inside the padding.
     */
    public static void setRootView(Activity a) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ViewGroup parent = ((ViewGroup) a.findViewById(android.R.id.content));
            for (int i = 0, n = parent.getChildCount(); i < n; i++) {
                View childView = parent.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }
    }
}
