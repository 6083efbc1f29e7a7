/*
 * Shows one file attachment and either opens a local copy or downloads one. onCreate looks for a
 * non-empty file first at the "path" extra and then at the temp directory plus the "url" extra; if
 * neither exists, it downloads into that temp location. Downloads run on background threads keyed
 * by local path in static maps, so several screens for the same path share one thread. Progress
 * and completion arrive as broadcasts that reach finishNoti, which posts what 1, 2 or 3 to
 * uiHandler. The button's current label then decides what a tap does.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import unnamed.ApiClient5;
import unnamed.AppHelper;
import unnamed.FileOpenUtil;
import unnamed.FileUtil;
import unnamed.BaseStringUtils;

public class FileShowActivity extends BaseActivity {
    
    public String url, fileName;
    public String localPath;
    
    public TextView nameView, downloadBtn;
    /**
     * These labels double as states: onClick compares the button text with them to choose between
     * opening, waiting and retrying.
     */
    public String openFileText = MyApplication.instance.getString(
            R.string.open_file), retryText = MyApplication.instance
            .getString(R.string.download_fail_retry), downloadingText = MyApplication
            .instance.getString(R.string.downloading);
    
    public FileShowHandler uiHandler = new FileShowHandler();
    /**
     * A key being present means a download for that local path is running. The map's monitor also
     * guards downloadHandlers.
     */
    public static HashMap<String, Thread> downloadingThreads = new HashMap<String, Thread>();
    /** Handler of the screen that most recently asked for each path; guarded by downloadingThreads. */
    private static HashMap<String, FileShowHandler> downloadHandlers = new HashMap<String, FileShowHandler>();
    public OnNotiReceiver downloadedReceiver, downloadingReceiver;
    
    @Override
    public void finishNoti(String str) {
        // Expects "action|path|total|done". For example, "ONCON_DOWNLOADING_FILE|p|200|50" gives
        // 50/200 = 0.25, which the "0%" format turns into "25%", so the button reads
        // downloadingText + "(25%)". Notices for other paths are ignored.
        String[] params = str.split("\\|");
        if (localPath.equals(params[1])) {
            if ("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(params[0])) {
                uiHandler.sendEmptyMessage(1);
            } else if ("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(params[0])) {
                try {
                    DecimalFormat df = new DecimalFormat("0%");
                    uiHandler.obtainMessage(3,
                            downloadingText + "(" +
                                    df.format(Float.parseFloat(params[3]) /
                                            Float.parseFloat(params[2])) + ")")
                            .sendToTarget();
                } catch (Exception e) {
                    // Sizes that fail to parse switch the button to retry.
                    uiHandler.sendEmptyMessage(2);
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // 注册下载完成消息 广播
        IntentFilter downloadedFilter = new IntentFilter();
        downloadedFilter.addAction("ONCON_DOWNLOADED_FILE");
        downloadedReceiver = new OnNotiReceiver();
        // Each receiver forwards its action to finishNoti on this activity.
        downloadedReceiver.addListener("ONCON_DOWNLOADED_FILE", this);
        AppHelper.registerReceiverSafely(this, downloadedReceiver,
                downloadedFilter);
        // 注册下载中消息 广播
        IntentFilter downloadingFilter = new IntentFilter();
        downloadingFilter.addAction("ONCON_DOWNLOADING_FILE");
        downloadingReceiver = new OnNotiReceiver();
        downloadingReceiver.addListener("ONCON_DOWNLOADING_FILE", this);
        AppHelper.registerReceiverSafely(this, downloadingReceiver,
                downloadingFilter);
        
        Bundle b = getIntent().getExtras();
        url = b.getString("url");
        fileName = b.getString("name");
        localPath = b.getString("path");
        
        setContentView(R.layout.fileshow);
        nameView = (TextView)findViewById(R.id.fileshow_name);
        nameView.setText(fileName);
        downloadBtn = (TextView)findViewById(R.id.fileshow_btn);
        
        File f = null;
        boolean success = false;
        if (!BaseStringUtils.isEmpty(localPath)) {
            f = new File(localPath);
            // A zero-length file counts as absent, so the code falls through to the temp directory
            // or a new download.
            if (f.exists() && f.length() > 0) {
                success = true;
            }
        }
        if (!success) {
            // 如果失败，到临时目录查找
            localPath = SIXmppMessage.FILE_TEMP_DIC + url;
            f = new File(localPath);
            if (f.exists() && f.length() > 0) {
                success = true;
            }
        }
        
        if (success) {
            downloadBtn.setText(openFileText);
        } else {
            // A download starts only when a url is known and the resolved file sits inside the
            // temp directory. Otherwise the button keeps the text from the layout.
            if (!BaseStringUtils.isEmpty(url) && isInTempDir(f)) {
                // 文件未加载，下载之
                File p = f.getParentFile();
                if (!p.exists()) {
                    p.mkdirs();
                }
                
                // The download client is created for HTTP before the first download starts.
                FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP);
                startDownload();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.fileshow_btn:
                if (openFileText.equals(downloadBtn.getText())) {
                    try {
                        // Any failure while building or launching the viewer intent, such as no
                        // app handling the type, shows cant_open_file.
                        Intent i = FileOpenUtil.getOpenIntent(localPath);
                        startActivity(i);
                    } catch (Exception e) {
                        Log.error(e);
                        toastToMessage(R.string.cant_open_file);
                    }
                } else if (downloadingText.equals(downloadBtn.getText())) {
                    
                } else if (retryText.equals(downloadBtn.getText())) {
                    // Retry runs startDownload again. Labels carrying a progress percentage match
                    // none of these branches, so a tap on them does nothing.
                    startDownload();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 开始下载
     */
    public final void startDownload() {
        // The path is checked again here because retries call this method directly.
        if (!isInTempDir(new File(localPath))) {
            downloadBtn.setText(retryText);
            return;
        }
        downloadBtn.setText(downloadingText);
        
        synchronized (downloadingThreads) {
        // The handler is recorded on every call, so a second screen for the same path takes over
        // failure reporting even though no new thread starts.
        downloadHandlers.put(localPath, uiHandler);
        if (!downloadingThreads.containsKey(localPath)) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    
                    String downloadUrl = ApiClient5.getDownloadUrl(url);
                    try {
                        // Success sends nothing here. The button changes to open only when a
                        // ONCON_DOWNLOADED_FILE broadcast for this path reaches finishNoti.
                        FileUtil.download(localPath, downloadUrl);
                    } catch (Exception e) {
                        // 失败
                        FileShowHandler h;
                        synchronized (downloadingThreads) {
                            // Reads the latest handler under the lock and falls back to the
                            // starting screen's own handler.
                            h = downloadHandlers.get(localPath);
                        }
                        (h != null ? h : uiHandler).sendEmptyMessage(2);
                    } finally {
                        synchronized (downloadingThreads) {
                            // Both entries are dropped whether the download succeeded or failed,
                            // so a later retry can start a new thread.
                            downloadingThreads.remove(localPath);
                            downloadHandlers.remove(localPath);
                        }
                    }
                }
            };
            downloadingThreads.put(localPath, thread);
            thread.start();
        }
        }
    }
    
    private static boolean isInTempDir(File f) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison. The
            // separator is appended so that a sibling such as base + "x/file" does not pass as
            // inside base. An IOException counts as outside.
            String base = new File(SIXmppMessage.FILE_TEMP_DIC).getCanonicalPath();
            String path = f.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    @Override
    public void onDestroy() {
        // Only the receivers are unregistered; a download thread that is already running is not
        // stopped.
        AppHelper.unregisterReceiverSafely(this, downloadedReceiver);
        AppHelper.unregisterReceiverSafely(this, downloadingReceiver);
        super.onDestroy();
    }
    
    public class FileShowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // What 1 marks the file as ready to open, 2 marks a failure, and 3 carries a progress
            // label in obj.
            switch (msg.what) {
                case 1:
                    downloadBtn.setText(openFileText);
                    break;
                case 2:
                    downloadBtn.setText(retryText);
                    break;
                case 3:
                    downloadBtn.setText((String)msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    }
    
}
