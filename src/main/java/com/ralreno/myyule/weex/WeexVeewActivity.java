/*
 * Hosts one Weex page in a full-screen activity: onCreate picks the bundle URL from the launching
 * intent, binds a WeexInstance to a RenderContainer and either renders or shows the error layout.
 * Render callbacks from the instance put the rendered view into the container and hide the
 * progress bar. They also retry failed renders before switching to the empty layout. A
 * connectivity receiver drives onNetworkChanged, which switches between the main and error layouts
 * and re-renders. Image-pick and location results become JSON objects for the static photoCallback
 * and locationCallback; image compression runs on a serial executor and reports back through
 * PhotoHandler.
 */
package com.ralreno.myyule.weex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.broadcast.NetworkConnectChangedReceiver;
import com.ralreno.oncon.weex.WeexConstants;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.PushHelper;
import unnamed.ImageCompressTask;
import unnamed.SelectedImages;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.ViewCallback;
import unnamed.ImageItem;
import unnamed.ImageSource;
import unnamed.UriImageSource;
import unnamed.ImageCompressor;
import unnamed.LanguageConfig;
import unnamed.ErrorCallback;
import unnamed.MiniPlayerController;
import unnamed.WeexInstance;
import unnamed.CompressErrorHandler;
import unnamed.CompressListener;
import unnamed.AppConstants;
import unnamed.PhotoCallback;
import unnamed.LocationCallback;
import unnamed.NetworkListener;
import unnamed.StatusBarUtil;

public class WeexVeewActivity extends AppCompatActivity implements ViewCallback,NetworkListener {
    public FrameLayout container;
    public WeexInstance weexInstance;
    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a destroyed
     * activity alive; a message whose activity is gone is dropped.
     */
    public  PhotoHandler handler = new  PhotoHandler(this);
    public ProgressBar progressBar;
    public RelativeLayout emptyLayout;
    public RelativeLayout errorLayout;
    //渲染重试次数
    public int retryCount = 0;
    /**
     * Compressed output files for the current pick; cleared when a new image result arrives and
     * read by PhotoHandler to build the reply.
     */
    public  List<File> imageFiles = new ArrayList<>();
    /**
     * Number of images in the last pick; stays -1 until an image result arrives.
     */
    public int selectedCount = -1;
    public String bundleUrl;
    public HashMap<String, Object> renderOptions;
    /**
     * Key under which this activity's mini player view is registered with MiniPlayerController;
     * set from hashCode() and used again in onDestroy to remove the entry.
     */
    public int instanceId;
    public View miniMusicLayout;
    //Mini播放控制器
    public MiniPlayerController miniMusicManager;
    //开始加载的时间，加载未完成时用于限制返回
    public long lastBackPressTime;
    /**
     * Static, so one callback is shared by every instance of this activity and outlives any single
     * one; whatever was assigned last receives the next image or location reply.
     */
    public static PhotoCallback photoCallback;
    public static LocationCallback locationCallback;
    //标识当前是否处于渲染成功状态
    public boolean renderSuccess = false;

    //监听网络变化广播接收器
    public NetworkConnectChangedReceiver networkReceiver;
    //网络错误
    public boolean networkError = false;
    /**
     * On API 24 and later the base context is swapped for a localised one before the activity uses
     * it. With a modifiable language mode it uses the saved language when isFollowSystemLanguage
     * is true, else the app default. English-only mode forces "en_US". Below API 24 the context
     * passes through unchanged.
     */
    @Override
    public void attachBaseContext(Context newBase) {
            if (Build.VERSION.SDK_INT >= 24) {
                // 7.0以上特殊处理
                if (LanguageConfig.mode == LanguageConfig.LanguageMode.LANGUAGE_MODIFIABLE) {
                    //语言跟随系统时
                    if (PushHelper.isFollowSystemLanguage(newBase)) {
                        // The saved value is split on the underscore and the first two parts are
                        // used, e.g. "zh_CN" gives language "zh" and country "CN".
                        String[] data = PushHelper.splitUnderscore(PushHelper.getSavedLanguage(newBase));
                        String language = data[0];
                        String country = data[1];

                        super.attachBaseContext(PushHelper.switchLanguage(newBase, language, country));

                    }else {//跟随app已设置
                        super.attachBaseContext(PushHelper.applyDefaultLanguage(newBase));

                    }
                }else if(LanguageConfig.mode==LanguageConfig.LanguageMode.ENGLISH_ONLY){//强制选择了英文
                    String[] data = "en_US".split("_");
                    String language = data[0];
                    String country = data[1];

                    super.attachBaseContext(PushHelper.switchLanguage(newBase, language, country));
                }
            }else {
                super.attachBaseContext(newBase);
            }
    }

    /**
     * Views must be looked up before reLoadMainLayout or setNetworkErrorLayout touch them.
     * lastBackPressTime is stamped when rendering starts, so the back-press delay counts from that
     * moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_weex_view);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The URL source is taken in priority order: the "path" extra, then the "url" extra, then
        // the intent's data URI. An empty result ends the activity before the receiver or Weex
        // instance exists, which is why onDestroy null-checks the receiver.
        String bundleUrl = "";
        if (getIntent().hasExtra("path")) {
            bundleUrl = getIntent().getStringExtra("path");
        } else if (getIntent().hasExtra("url")) {
            bundleUrl = getIntent().getStringExtra("url");
        } else if (getIntent().getData() != null) {
            bundleUrl = getIntent().getData().toString();
        }

        String log = "weex的传入的路径=====！！！WeexVeewActivity：" + bundleUrl;
        if (TextUtils.isEmpty(bundleUrl)){
            Toast.makeText(this, "网址解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //注册网络连接监听广播
        networkReceiver = new NetworkConnectChangedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        progressBar = (ProgressBar)findViewById(R.id.weex_Veew_ProgressBar);
        emptyLayout = (RelativeLayout) findViewById(R.id.network_Empty_Layout);
        errorLayout = (RelativeLayout) findViewById(R.id.network_Error_Layout);
        container = (FrameLayout) findViewById(R.id.m_Fragment_Weex_Container);
        this.bundleUrl = bundleUrl;
        // The RenderContainer is only the first child of the container; onViewCreated later clears
        // the container and adds the rendered view in its place.
        RenderContainer renderContainer = new RenderContainer(this);
        container.addView(renderContainer);
        if (weexInstance != null) {////避免多次创建
            weexInstance.destroy();
            weexInstance = null;
        }
        weexInstance = new WeexInstance(this);
        weexInstance.setRenderContainer(renderContainer);
        // Render callbacks (onViewCreated, onRenderSuccess, onRefreshSuccess, onException) come
        // back to this activity.
        weexInstance.renderListener = this;
        weexInstance.enabled = true;
        // The bundle URL also goes to the page as a render option, and the same map is reused on
        // every re-render.
        renderOptions = new HashMap<>();
        renderOptions.put("bundleUrl", this.bundleUrl);

        TextView  openNetworkSetting = (TextView)findViewById(R.id.open_Network_Setting);
        TextView  refreshWeexPage = (TextView)findViewById(R.id.refresh_Weex_Page);
        openNetworkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setNetwork = new Intent(Settings.ACTION_WIFI_SETTINGS);
                setNetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setNetwork);
            }
        });
        refreshWeexPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//重新加载
                refreshLayout(WeexVeewActivity.this);
                renderPage();
            }
        });

        // Version types 3 and 4 render straight away without the connectivity check. Other version
        // types show the error layout instead when isNetWorkConnected is false, and they skip
        // stamping lastBackPressTime.
        if (WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3){
            lastBackPressTime = System.currentTimeMillis();
            reLoadMainLayout();
            renderPage();
        }else {
            //判断网络是否链接，没有网络链接时显示网络错误页面
            if (isNetWorkConnected()){
                lastBackPressTime = System.currentTimeMillis();
                reLoadMainLayout();
                renderPage();
            }else {
                hideLoading();
                setNetworkErrorLayout();
            }
        }
        // The controller may be null; when present, this activity's mini player view is registered
        // under instanceId and refreshed with the current track.
        instanceId = hashCode();
        Log.d("weexfrag", " veew" + instanceId);
        miniMusicLayout =  findViewById(R.id.mini_Music_Layout);
        miniMusicManager = MiniPlayerController.getInstance();
        //注册音乐播放mini控制器
        if (miniMusicManager != null) {
            miniMusicManager.registerView(instanceId, miniMusicLayout);
            miniMusicManager.updateCurrentTrack();
        }

    }
    public static void  refreshLayout(WeexVeewActivity activity){
        activity.reLoadMainLayout();
    }

    public String getBundleUrl() {
        return bundleUrl;
    }
    /**
     * Every render, first or retry, clears renderSuccess and shows the progress bar. The render is
     * asynchronous, so the outcome arrives later through onRenderSuccess or onException, which
     * hide the bar again.
     */
    public final void  renderPage(){
        renderSuccess = false;
        if (progressBar != null) {
            Log.d("mmm","调起遮罩");
            progressBar.setVisibility(View.VISIBLE);
        }
        weexInstance.renderByUrl("WeexVeewActivity", bundleUrl, renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
    }
    public void hideMiniMusic() {
        View miniMusicLayout = this.miniMusicLayout;
        if (miniMusicLayout != null) {
            miniMusicLayout.setVisibility(View.GONE);
        }
    }
    /**
     * requestFeature must run before the content is set, or the window throws; the status bar is
     * set up here so every layout set through this method gets it.
     */
    @Override
    public void setContentView(int layoutResID) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //设置状态栏
        setStatusBar();
        super.setContentView(layoutResID);
    }
    //设置状态栏颜色
    public void setStatusBar(){
        if (AppConstants.isTranslucentStatusBar) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            int  childCount = mContentView.getChildCount();
            for (int i=0;i<childCount;i++){
                View childView = mContentView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setTranslucentStatusBar(this, getResources().getColor(R.color.status_color), 128);
            }else {
                StatusBarUtil.setTranslucentStatusBar(this, getResources().getColor(R.color.status_color), 128);
            }
        }
    }

    /**
     * For version types 3 and 4 every change re-renders. Otherwise types 0 and 1 count as
     * connected, and any other type hides the progress bar and shows the error layout. A connected
     * type re-renders only when networkError is set, so a page that loaded fine is not reloaded by
     * a network switch.
     */
    @Override
    public void onNetworkChanged(int netType) {
        if (WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3) {
            reLoadMainLayout();
            renderPage();
            return;
        }
        // Returns early until onCreate has found the views and created the instance.
        if (emptyLayout == null||errorLayout==null||container==null||weexInstance==null) {
            return ;
        }
        if (netType != 0 && netType != 1) {
            progressBar.setVisibility(View.GONE);
            setNetworkErrorLayout();
            return;
        }else{
            //重新显示主布局
            if (networkError){
                reLoadMainLayout();
                renderPage();
            }
        }
    }
    public boolean isNetWorkConnected(){
        return isNetConnect(PushHelper.getNetworkType(this));
    }
    /**
     * 判断网络是否连接
     */
    public boolean isNetConnect(int netType) {
        if (netType == 1) {
            return true;
        }
        return netType == 0;
    }

    /**
     * Results first go to the Umeng share API so its share flows can complete; only RESULT_OK
     * results are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);

        //图片选取数据源
        if (resultCode == RESULT_OK) {
            // Image pick: the selection is read from SelectedImages.images, not from the intent;
            // an empty selection returns after the old files were already cleared.
            if (requestCode == 10092){
                //清空原来图片文件列表
                if (imageFiles != null && imageFiles.size() > 0) {
                    imageFiles.clear();
                }
                List<ImageItem>  items =  SelectedImages.images;
                if (items == null || items.size() == 0) {
                    return;
                }
                selectedCount = items.size();
                // The progress bar stays visible until PhotoHandler handles message 1.
                progressBar.setVisibility(View.VISIBLE);
                String imagePath;
                for (int i=0;i<items.size();i++) {
                    imagePath = items.get(i).imagePath;
                    String CacheDir;
                    // Output goes to the external cache when external storage is mounted or not
                    // removable, otherwise to the internal cache.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                            !Environment.isExternalStorageRemovable()) {
                        CacheDir = getExternalCacheDir().getPath();
                    } else {
                        CacheDir = getCacheDir().getPath();
                    }
                    // One compressor is built per image, each with quality 100 and its own
                    // listener and error handler that report to this activity.
                    ImageCompressor.Builder compressorBuilder = ImageCompressor.builder(this);
                    compressorBuilder.sources.add(new UriImageSource(compressorBuilder, imagePath));
                    compressorBuilder.quality = 100;
                    compressorBuilder.targetDir = CacheDir;
                    compressorBuilder.listener = new  CompressListener(this);
                    compressorBuilder.errorHandler = new  CompressErrorHandler(this);
                    ImageCompressor compressor = new ImageCompressor(compressorBuilder);
                    Context context = compressorBuilder.context;
                    List<ImageSource> sources = compressor.sources;
                    if (sources == null || sources.size() == 0 && compressor.errorHandler != null) {
                        ErrorCallback errorCallback = compressor.errorHandler;
                        ((CompressErrorHandler) errorCallback).onCompressError(new NullPointerException("image file cannot be null"));
                    }
                    //逐个提交压缩任务
                    Iterator<ImageSource> iterator = compressor.sources.iterator();
                    while (iterator.hasNext()) {
                        ImageSource source = iterator.next();
                        AsyncTask.SERIAL_EXECUTOR.execute(new ImageCompressTask(compressor, context, source));
                        iterator.remove();
                    }
                }
            }else if (requestCode == 10093){
                //给h5返回的位置信息
                String longitude = data.getStringExtra("longitude");
                if (longitude == null){
                    longitude ="";
                }
                String latitude = data.getStringExtra("latitude");
                if (latitude == null){
                    latitude ="";
                }
                String address = data.getStringExtra("locAddrStr");
                JsonObject resultObject = new JsonObject();
                resultObject.map.put("longitude", longitude);
                resultObject.map.put("latitude", latitude);
                resultObject.map.put("locAddrStr", address);
                if (locationCallback != null) {
                    locationCallback.onMessage(resultObject);
                }
            }
        }
    }
    /**
     * Back leaves at once after a successful render or once networkError is set. While loading,
     * presses are ignored until more than 2000 ms have passed since lastBackPressTime: with
     * loading started at t=0, a press at 1500 ms does nothing and one at 2500 ms exits.
     */
    @Override
    public void onBackPressed() {
        long currentTime =  System.currentTimeMillis();
        //渲染成功，或者断网，按一次退出
        if (renderSuccess || networkError){
            super.onBackPressed();
        }else {
            //加载未完成时，开始加载2秒后才允许退出
            if ((currentTime - lastBackPressTime) > 2000) {
                super.onBackPressed();
            }
        }
    }
    /**
     * unregisterReceiver throws if the receiver is not registered, so the call is wrapped and any
     * failure is dropped.
     */
    @Override
    public void onDestroy() {
        try{
            if(networkReceiver != null)
            {
                unregisterReceiver(networkReceiver);
            }
        }
        catch(Throwable e)
        {
            String log = "unRegisterNetworkConnectStateReceiver:" + e.toString();
        }
        // Removing the entry keyed by instanceId stops the shared controller from holding this
        // activity's mini player view.
        if (miniMusicManager != null) {
            Map<Integer, MiniPlayerController.MiniPlayerViews> viewHolders = miniMusicManager.viewHolders;
            if (viewHolders != null) {
                viewHolders.remove(instanceId);
            }
        }
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        miniMusicLayout = null;
        container = null;
        super.onDestroy();
    }

    /**
     * The rendered view is first detached by clearing whatever parent holds it. It then becomes
     * the container's only child, replacing the RenderContainer added in onCreate or an earlier
     * rendered view.
     */
    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        if (container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }

    /**
     * Success resets the retry budget, so a later failure gets the full set of retries again.
     */
    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
        retryCount = 0;
        renderSuccess = true;
        //渲染成功，取消遮罩
        hideLoading();
    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
        retryCount = 0;
        renderSuccess = true;
        //渲染成功，取消遮罩
        hideLoading();
    }

    /**
     * Each failure re-renders while retryCount is below 3, giving one render plus three retries.
     * The fourth failure resets the counter and hides the progress bar. Except for version types 3
     * and 4, it then shows the empty layout and sets networkError so back exits at once.
     */
    @Override
    public void onException(WeexInstance instance, String errCode, String msg) {
        String log = "WXSDKInstance ==== 异常码：" + errCode+  "\r\n" + "异常信息：" + msg;
        Log.e("TAG",log);
        if (retryCount < 3) {
            retryCount++;
            renderPage();
        }else {
            //3次重试加载，最终还是失败时
            retryCount = 0;
            hideLoading();
            //自将此版本没有网络加载失败页面
            if (WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3) {
                return;
            }
            networkError = true;
            container.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            //隐藏mini播放器
            hideMiniMusic();
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * handles messages there. Message 1 becomes the image reply; message 0 and other codes do
     * nothing.
     */
    public static class PhotoHandler  extends Handler {
        public WeakReference<WeexVeewActivity> activity;

        public PhotoHandler(WeexVeewActivity activity) {
            this.activity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            WeexVeewActivity mainAcitivty = this.activity.get();
            if (mainAcitivty == null) {
                return;
            }
            switch (msg.what){
                case 0:
                    break;
                case 1:
                    // Message 1 always hides the progress bar but sends nothing when no compressed
                    // files were collected.
                    mainAcitivty.progressBar.setVisibility(View.GONE);
                    if (mainAcitivty.imageFiles == null || mainAcitivty.imageFiles.size()==0){
                        return;
                    }
                    // The reply has the form {status:"1", images:[{image, imageType}, ...]}; files
                    // that are null or no longer exist are skipped.
                    JsonObject  dataObject = new JsonObject();
                    JsonArray  imagesArray = new JsonArray();
                    String status ;
                    if (mainAcitivty.imageFiles.size()>0) {
                        status = "1";
                        dataObject.map.put("status", status);
                        for (int i = 0; i < mainAcitivty.imageFiles.size(); i++) {
                            File file = mainAcitivty.imageFiles.get(i);
                            if (file != null && file.exists()) {
                                String strPath = file.getAbsolutePath();
                                JsonObject imageObject = new JsonObject();
                                String s = null;
                                FileInputStream fis = null;
                                if (!TextUtils.isEmpty(strPath)) {
                                    try {
                                        fis = new FileInputStream(strPath);
                                        // The whole file is read into one buffer and encoded with
                                        // NO_WRAP, giving one Base64 string without line breaks;
                                        // if reading fails, image is stored as null.
                                        byte[] b = new byte[fis.available()];
                                        fis.read(b);
                                        s = Base64.encodeToString(b, Base64.NO_WRAP);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (null != fis) {
                                            try {
                                                fis.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                imageObject.map.put("image", s);
                                // The type is the text after the last dot, e.g. "/cache/a.jpg"
                                // gives "jpg"; a path without a dot has lastIndexOf -1, so the
                                // whole path is used.
                                String type = strPath.substring(strPath.lastIndexOf(".") + 1);
                                imageObject.map.put("imageType", type);
                                imagesArray.list.add(imageObject);
                            }
                        }
                    }else {
                        status = "0";
                        dataObject.map.put("status", status);
                    }
                    dataObject.map.put("images", imagesArray);
                    if (photoCallback != null) {
                        photoCallback.onMessage(dataObject);
                    }
                    break;
            }

        }
    }

    public final void  hideLoading(){
        if (progressBar != null) {
            Log.d("mmm","取消遮罩");
            progressBar.setVisibility(View.GONE);
        }
    }
    /**
     * Clears networkError and shows only the render container; it depends on the views found in
     * onCreate.
     */
    public final void  reLoadMainLayout(){
        networkError = false;
        container.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }
    /*
    * 网络无连接时显示错误页面
    * */
    public final void  setNetworkErrorLayout(){
        if (WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3) {
            return;
        }
        networkError = true;
        container.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        //隐藏mini播放器
        hideMiniMusic();
    }
    /**
     * Glide's in-memory image cache is dropped when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        Log.d("gglide","调用释放内存？");
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }
    /**
     * Lifecycle events are passed to the Weex instance so the page sees pause, resume, stop and
     * start.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
    }
}
