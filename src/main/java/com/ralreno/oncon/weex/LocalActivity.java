/*
 * Activity that hosts a single Weex page. When there is no "url" extra it renders the bundled
 * app.js asset; otherwise it reads the file at that path and renders its contents. A placeholder
 * layout is shown until the instance reports its root view through onViewCreated, which then
 * becomes the content view. Pause, resume, stop and destroy are forwarded to the instance.
 */
package com.ralreno.oncon.weex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralreno.oncon.R;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import unnamed.ViewCallback;
import unnamed.WeexInstance;

public class LocalActivity extends AppCompatActivity implements ViewCallback {
    public WeexInstance mWXSDKInstance;
    public String url;

    /**
     * Despite the name, reads a file-system path, not an asset. It returns null for a null context
     * or an empty name, "" when an IOException occurs, and otherwise the whole file decoded with
     * the platform charset.
     */
    public static String loadAssetttt(String bundleName, Context context) {
        if (context == null || TextUtils.isEmpty(bundleName)) {
            return null;
        }
        String result = "";

        InputStream in = null;
        BufferedReader reader = null;
        try {
            File file = new File(bundleName);
            in=new FileInputStream(file);
            // Pre-sizes the buffer from the bytes available plus a small margin, so most files fit
            // without regrowing.
            StringBuilder out = new StringBuilder(in.available() + 10);
            reader = new BufferedReader(new InputStreamReader(in));
            int len = 0;
            char[] buf = new char[1024 * 4];
            // read returns -1 at end of file, which ends the loop; the file is read in 4 KB
            // chunks.
            while (0 < (len = reader.read(buf))) {
                out.append(buf, 0, len);
            }
            result = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
            WXLogUtils.e("", e);
        } finally {
            // Closing the reader also closes the stream; the second close on in then has no
            // effect.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadAssetttt: ", e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadAssetttt: ", e);
                }
            }
        }
        return result;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder layout shown until onViewCreated swaps in the Weex root view.
        setContentView(R.layout.weex_activity_local);
        mWXSDKInstance = new WeexInstance(this);
        // Set before render so that view and render callbacks reach this activity.
        mWXSDKInstance.renderListener = this;
        url=getIntent().getStringExtra("url");
        Map<String, Object> options = new HashMap<>();
        if(TextUtils.isEmpty(url)){
            options.put("bundleUrl", "file://hello.js");
            mWXSDKInstance.render("App", WXFileUtils.loadAsset("app.js", this),
                    options, null, WXRenderStrategy.APPEND_ASYNC);
        }else{
            // The same string serves as the page's bundleUrl and as the file path read by
            // loadAssetttt.
            options.put("bundleUrl", url);
            mWXSDKInstance.render("WXSample",loadAssetttt(url,this),
                    options, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        // Replaces the placeholder layout from onCreate with the rendered Weex root.
        setContentView(view);
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {

    }

    @Override
    public void onException(WeexInstance instance, String errCode, String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks guard against lifecycle calls that arrive when onCreate did not finish
        // creating the instance.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }
}
