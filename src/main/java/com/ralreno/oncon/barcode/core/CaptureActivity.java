/*
 * Runs a barcode and QR scanning screen: it opens the camera on a SurfaceView, decodes frames
 * through a CaptureHandler, and can also decode an image picked from the gallery. resetScanner
 * starts a scan session, and stopScanning tears one down and then calls resetScanner again.
 * onResume and onPause bracket that same setup and also manage the light sensor. Camera startup
 * waits for the surface: initCamera2 runs at once when hasSurface is set, otherwise surfaceCreated
 * calls it. While decodeResult is non-null, back and the left title button return to preview
 * instead of closing.
 */
package com.ralreno.oncon.barcode.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.OpenScan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.weex.WeexSDK;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.BarcodeReader;
import unnamed.BitmapLuminanceSource;
import unnamed.CaptureHandler;
import unnamed.CloseActivityListener;
import unnamed.ImagePicker;
import unnamed.InactivityMonitor;
import unnamed.LightMode;
import unnamed.ProximityCallback;
import unnamed.ProximitySensorListener;
import unnamed.ScanResultHandler;
import unnamed.WebViewLauncher;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 */
public final class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    public ProximityCallback cameraManager;  // 扫描的Camera控制类
    public CaptureHandler decodeHandler;  // 扫描图片所用的Handler类
    public ViewfinderView viewfinderView;  // 扫描窗口View
    public TextView statusView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; decides whether the camera can open
     * now or must wait for the callback.
     */
    public boolean hasSurface; // 是否有 Surface
    public Collection<BarcodeFormat> decodeFormats; // 扫描类型
    public Map<DecodeHintType, ?> decodeHints;
    public String characterSet; // 解析字符的编码

    public TextView titleLeftView; // 返回按钮
    public TextView titleRightView;

    /**
     * resetScanner sets NONE; the back key and left title button test it before deciding to close.
     */
    public ScanMode scanState;
    /**
     * Non-null while a decoded result is shown; showDefaultStatus clears it.
     */
    public Result decodeResult;// 扫码结果
    public String imagePath;  // 扫描图片的路径

    public InactivityMonitor batteryMonitor;
    public ProximitySensorListener lightSensorManager;
    /**
     * Result held by sendDecodedResult until a decodeHandler exists to receive it.
     */
    public Result lastResult;
    public ScanResultHandler resultHandler;
    public WebViewLauncher resultDispatcher;  // 扫描二维码获得结果后的处理类
    public TextView qrcodeTab; // 切换到二维码按钮
    public TextView barcodeTab; // 切换到条形码按钮

    public String appId = "";
    /**
     * From the dealCode extra, default true; chooses between full handling and only returning the
     * result.
     */
    public boolean dealCode = true;  // 处理code码
    public boolean isWeex=false;
    public boolean returnCode=false; //返回code码

    /**
     * 扫描模式
     */
    public static enum ScanMode {
        ZXING_LINK,
        NONE;
    }

    /**
     * Created as a field on the main thread, so messages posted by the image decoding thread are
     * handled on the UI thread: 16 shows an error toast and closes, 3035 carries a decoded Result,
     * 3036 reports a failed image decode.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    toastToMessage(R.string.read_2dbarcode_error);
                    finish();
                    break;
                case 3035:
                    hideProgressDialog();
                    Result result = (Result) msg.obj;
                    // Same choice as onDecodeComplete: with dealCode the result gets full handling
                    // with appId and returnCode, otherwise it is only handed back.
                    if (dealCode) {
                        resultHandler.handle(result, dealCode, appId, returnCode);
                    } else {
                        resultHandler.returnResult(result);
                    }
                    break;
                case 3036:
                    hideProgressDialog();
                    new AlertDialog.Builder(CaptureActivity.this)
                            .setTitle(R.string.memo)
                            .setMessage(
                                    R.string.barcode_msg_fail)
                            .setPositiveButton(
                                    R.string.confirm,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Confirming restarts the camera scan, since
                                            // stopScanning ends by calling resetScanner.
                                            stopScanning();
                                            dialog.dismiss();
                                        }
                                    }).show();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getDecodeHandler() {
        return decodeHandler;
    }

    public ProximityCallback getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.capture);

        resultDispatcher = new WebViewLauncher(this);
        resultHandler = new ScanResultHandler(this);

        // Launch options from the intent: appid defaults to empty, dealCode to true, returnCode
        // and isWeex to false.
        appId = getIntent().hasExtra("appid") ? getIntent().getStringExtra(
                "appid") : "";
        dealCode = getIntent().hasExtra("dealCode") ? getIntent()
                .getBooleanExtra("dealCode", true) : true;

        returnCode = getIntent().getBooleanExtra("returnCode",false);

        isWeex = getIntent().getBooleanExtra("isWeex",false);

        hasSurface = false;
        batteryMonitor = new InactivityMonitor(this);
        lightSensorManager = new ProximitySensorListener(this);

        // One camera controller is shared with the viewfinder, the light sensor listener and each
        // CaptureHandler.
        cameraManager = new ProximityCallback(this);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        statusView = (TextView) findViewById(R.id.status_view);
        titleLeftView = (TextView) findViewById(R.id.common_title_TV_left);
        titleRightView = (TextView) findViewById(R.id.common_title_TV_right);

        qrcodeTab = (TextView) findViewById(R.id.qrcode);
        barcodeTab = (TextView) findViewById(R.id.barcode);

        int sdkInt = Build.VERSION.SDK_INT;
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resetScanner runs before the light sensor setup, so the camera open or surface wait
        // starts first.
        resetScanner();
        // The light listener holds the camera controller only while registered; onPause nulls it
        // again.
        lightSensorManager.cameraManager = cameraManager;
        PreferenceManager.getDefaultSharedPreferences(lightSensorManager.context);
        // The ambient light sensor is registered only in AUTO light mode; without such a sensor
        // lightSensor stays null and onPause skips unregistering.
        if (LightMode.current() == LightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) lightSensorManager.context.getSystemService(Context.SENSOR_SERVICE);
            lightSensorManager.lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            Sensor lightSensor = lightSensorManager.lightSensor;
            if (lightSensor != null) {
                sensorManager.registerListener(lightSensorManager, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onPause() {
        // Teardown mirrors resetScanner and the light sensor setup; the battery receiver may not
        // be registered, so the exception from unregistering is ignored.
        if (decodeHandler != null) {
            decodeHandler.stop();
            decodeHandler = null;
        }
        batteryMonitor.cancelTimeout();
        try {
            batteryMonitor.activity.unregisterReceiver(batteryMonitor.batteryReceiver);
        } catch (Exception e) {
        }
        if (lightSensorManager.lightSensor != null) {
            ((SensorManager) lightSensorManager.context.getSystemService(Context.SENSOR_SERVICE))
                    .unregisterListener(lightSensorManager);
            lightSensorManager.cameraManager = null;
            lightSensorManager.lightSensor = null;
        }
        cameraManager.close();
        // Without a surface the activity is still a holder callback, so it is removed to keep
        // surfaceCreated from opening the camera after pause.
        if (!hasSurface)
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder()
                    .removeCallback(this);
        super.onPause();
    }

    public final void resetScanner() {
        // Only drops the reference; stopScanning and onPause stop a running handler before getting
        // here.
        decodeHandler = null;
        decodeResult = null;
        showDefaultStatus();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view))
                .getHolder();
        if (hasSurface) {
            // The surface already exists, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering.
        batteryMonitor.activity.registerReceiver(batteryMonitor.batteryReceiver,
                new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        batteryMonitor.restartTimeout();

        // Each session starts in NONE with no format restriction; decodeFormats is passed as null
        // to the CaptureHandler created in initCamera2.
        scanState = ScanMode.NONE;
        decodeFormats = null;

    }

    public void setListeners() {
        titleLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a result is showing, the button returns to live preview; otherwise any
                // pending OpenScan caller gets empty strings before the screen closes.
                if (scanState == ScanMode.NONE
                        || scanState == ScanMode.ZXING_LINK) {
                    if (decodeResult != null)
                        restartPreviewAfterDelay(0L);
                    else {
                        if (OpenScan.isInit()) {
                            OpenScan.getInstance(CaptureActivity.this, null).returnOpenScan("", "");
                        }
                        finish();
                    }
                    return;
                } else {
                    if (OpenScan.isInit()) {
                        OpenScan.getInstance(CaptureActivity.this, null).returnOpenScan("", "");
                    }
                    finish();
                }
            }
        });
        titleRightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Request code 8 ties the picker result to the image decoding branch of
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, null),
                        8);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored; for request 8 with RESULT_OK, the progress dialog
        // shown here is hidden when message 3035 or 3036 arrives.
        if (data != null) {
            switch (requestCode) {
                case 8:
                    if (resultCode == RESULT_OK) {
                        showProgressDialog(R.string.barcode_scanning, false);
                        imagePath = ImagePicker.getInstance(this).getPath(data);

                        // Decoding runs off the UI thread, and the outcome is posted to
                        // messageHandler as 3035 with the Result or 3036 with a failure string.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                Result r = decodeImage(imagePath);
                                if (r != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 3035;
                                    msg.obj = r;
                                    messageHandler.sendMessage(msg);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = 3036;
                                    msg.obj = getString(R.string.barcode_msg_fail);
                                    messageHandler.sendMessage(msg);
                                }

                                Looper.myLooper().quit();
                                Looper.loop();

                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qrcode:
                // The QR tab locks portrait and the barcode tab landscape; stopScanning then
                // restarts the camera session, and the chosen tab is highlighted.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                stopScanning();
                qrcodeTab.setTextColor(Color.parseColor("#20BEDF"));
                barcodeTab.setTextColor(Color.WHITE);
                break;
            case R.id.barcode:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                stopScanning();
                barcodeTab.setTextColor(Color.parseColor("#20BEDF"));
                qrcodeTab.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        batteryMonitor.cancelTimeout();
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first leaves a shown result for live preview and consumes the key;
                // otherwise OpenScan is answered and the key falls through to default handling.
                if ((scanState == ScanMode.NONE || scanState == ScanMode.ZXING_LINK)
                        && decodeResult != null ) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                if (OpenScan.isInit()) {
                    OpenScan.getInstance(this, null).returnOpenScan("", "");
                }
                break;
            // Volume keys turn the light off and on and are consumed, so they do not change the
            // volume while scanning.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setLight(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setLight(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭扫描
     */
    public void stopScanning() {
        if (decodeHandler != null) { // 停止解析线程
            decodeHandler.stop();
            decodeHandler = null;
        }
        batteryMonitor.cancelTimeout();
        try {
            batteryMonitor.activity.unregisterReceiver(batteryMonitor.batteryReceiver);
        } catch (Exception e) {
        }
        cameraManager.close(); // 释放Camera
        if (!hasSurface)
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder()
                    .removeCallback(this); // 移除Surface的监听

        // Ending with resetScanner turns this into a restart: with a live surface the camera
        // reopens at once.
        resetScanner();
    }

    /**
     * 开始解析扫描到的图片
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Result decodeImage(String imagePath) {
        Result result = null;
        BitmapLuminanceSource source = null;
        Bitmap bitmap = null;
        // 解码的参数
        Hashtable hints = new Hashtable();
        // Decode hints carry UTF8 as the character set for text inside the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
        BarcodeReader barcodeReader = new BarcodeReader();
        try {
            // HybridBinarizer is tried first; any failure, including no code found, falls back
            // once to GlobalHistogramBinarizer on the same luminance source, and null is returned
            // if both fail.
            bitmap = BitmapFactory.decodeFile(imagePath);
            // 对图片进行解码
            source = new BitmapLuminanceSource(bitmap);
            // 获得二进制互图片
            BinaryBitmap b = new BinaryBitmap(new HybridBinarizer(source));
            result = barcodeReader.decode(b, hints);
        } catch (Throwable r) {
            Log.error(AppConstants.defaultError, r.getMessage(), r);
            // There is no retry if the source was never built, e.g. when creating it from the
            // bitmap threw.
            if (source != null) {
                try {
                    BinaryBitmap b = new BinaryBitmap(
                            new GlobalHistogramBinarizer(source));
                    result = barcodeReader.decode(b, hints);
                } catch (Throwable ex) {
                    Log.error(AppConstants.defaultError, r.getMessage(), r);
                }
            }

        } finally {
            // 释放资源
            if (bitmap != null) {
                try {
                    // The bitmap is recycled in every outcome so large gallery images do not stay
                    // in memory.
                    if (bitmap.isRecycled() == false) {
                        bitmap.recycle();
                    }
                } catch (Throwable e) {

                }
            }
        }

        return result;
    }

    public boolean isAllowedContent(String content) {
        // True for empty content, or for content containing neither of the two marker substrings.
        return TextUtils.isEmpty(content)
                || (content.indexOf("d1ea3d6dce37eaf0=") < 0 && content
                .indexOf("yixin=1") < 0);
    }

    public final void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.barcode_msg_camera_framework_bug));
        // Both confirming and cancelling the dialog use a CloseActivityListener on this activity.
        builder.setPositiveButton(R.string.confirm, new CloseActivityListener(this));
        builder.setOnCancelListener(new CloseActivityListener(this));
        builder.show();
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param r        The contents of the barcode.
     * @param barcode  A greyscale bitmap of the camera data which was decoded.
     */

    public void onDecodeComplete(Result r, Bitmap barcode) {
        // Each decode restarts the inactivity timeout, and storing the result makes back return to
        // preview.
        batteryMonitor.restartTimeout();

        decodeResult = r;

        // Handling happens only when a barcode bitmap is supplied; with null, only the timeout and
        // decodeResult change.
        if (barcode != null) {
            hideProgressDialog();
            if (dealCode) {
                resultHandler.handle(r, dealCode, appId, returnCode);
            } else {
                // Without dealCode the result is still handled, but with processing off and no
                // appId or returnCode.
                resultHandler.handle(r, false, "", false);
            }
        }
    }

    public void openScannedResult(String url) {
        try {

            // The scanned URL opens in a Weex page or a web view depending on the isWeex extra; a
            // failure posts message 16, and the activity finishes in either case.
            if(isWeex){
                WeexSDK.getInstance().openWeexActivity(url);
            }else{
                resultDispatcher.openUrl(url, "",false,"","");
            }
        } catch (Throwable e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
            messageHandler.sendEmptyMessage(16);
        }

        finish();
    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void restartPreviewAfterDelay(long delayMS) {
        // Asks the decode handler for restart_preview after delayMS; with no handler only the
        // status resets. showDefaultStatus also clears decodeResult, so the next back closes the
        // screen.
        if (decodeHandler != null)
            decodeHandler
                    .sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        showDefaultStatus();
    }

    /**
     * 用户扫描结果显示状态
     */
    public final void showDefaultStatus() {
        statusView.setText(R.string.barcode_msg_default_status);
        statusView.setVisibility(View.VISIBLE);
        viewfinderView.setVisibility(View.VISIBLE);
        decodeResult = null;
    }

    public final void initCamera2(SurfaceHolder surfaceHolder) {
        // A null holder throws; surfaceCreated passes a null holder through after logging it.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera means a repeated call, e.g. a late surface callback, so it
        // returns without touching the handler.
        if (cameraManager.isOpen()) {
            Log.e(AppConstants.defaultError,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.open(surfaceHolder);
            // The handler is created once per session; resetScanner nulls it so the next session
            // gets a fresh one.
            if (decodeHandler == null) {
                decodeHandler = new CaptureHandler(this, decodeFormats,
                        decodeHints, characterSet, cameraManager);
            }
            // Passing null flushes any result saved while no handler existed.
            sendDecodedResult((Result) null);
        } catch (IOException ioe) {
            Log.printException(AppConstants.defaultError, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.logException(AppConstants.defaultError,
                    "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    /**
     * 向 decodeHandler 发送最后一个扫描的结果
     *
     * @param r
     *          任意扫描结果，如果不为空则替换先前保存的 {@code lastResult} 并发送 {@code lastResult}
     */
    public final void sendDecodedResult(Result r) {
        // Without a handler the argument replaces lastResult, even when null. With one, a non-null
        // argument takes over, the held result is sent as decode_succeeded and the slot is
        // cleared; e.g. sendDecodedResult(r) before the camera opens stores r, and initCamera2's
        // later call with null sends r.
        if (decodeHandler == null) {
            lastResult = r;
        } else {
            if (r != null) {
                lastResult = r;
            }
            if (lastResult != null) {
                Message message = Message.obtain(decodeHandler,
                        R.id.decode_succeeded, lastResult);
                decodeHandler.sendMessage(message);
            }
            lastResult = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.warn(AppConstants.defaultError,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next resetScanner wait for surfaceCreated again.
        hasSurface = false;
    }

}
